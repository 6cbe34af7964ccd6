package pdf.scanner.editor.cam.base

import java.util.UUID

/**
 * Unique ids for new files.
 */
object IdGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
