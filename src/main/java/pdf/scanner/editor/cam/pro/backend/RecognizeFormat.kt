/*
 * Enumerates the output formats, each with its lowercase string value.
 */
package pdf.scanner.editor.cam.pro.backend

enum class RecognizeFormat(val value: String) {
    PDF("pdf"),
    DOCX("docx"),
    TEXT("text"),
    JSON("json"),
    HTML("html")
}
