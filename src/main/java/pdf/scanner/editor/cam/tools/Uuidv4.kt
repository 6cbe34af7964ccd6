/*
 * Produces a random version 4 UUID in its standard hyphenated text form.
 */
package pdf.scanner.editor.cam.tools

import java.util.UUID

fun uuidv4() = UUID.randomUUID().toString()
