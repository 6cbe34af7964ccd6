/*
 * Four constants, one for each document format a PdfConversion value can name.
 */
package pdf.scanner.editor.cam.engine.pdf

enum class PdfConversion {
    DOCX,
    FB2,
    EPUB,
    PPTX
}
