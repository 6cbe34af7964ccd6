/*
 * A plain Exception subclass that only forwards a message and a cause, either of which may be
 * null.
 */
package pdf.scanner.editor.cam.engine.pdf

class PdfImportException(message: String?, cause: Throwable?) :
    Exception(message, cause) {
}
