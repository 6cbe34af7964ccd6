/*
 * Exception signalling a document with no data, always carrying that fixed message.
 */
package pdf.scanner.editor.cam.ui.render

class DocumentFinishedException : Exception("Document has no data")
