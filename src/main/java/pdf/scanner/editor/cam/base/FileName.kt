package pdf.scanner.editor.cam.base

import pdf.scanner.editor.cam.base.util.safeFilename

/**
 * A file name typed by the user.
 */
class FileName(private val name: String) {
    /** The name trimmed, with characters a file name can't hold replaced; a blank name gets a random one. */
    fun getValidName(): String = name.trim().safeFilename()
}
