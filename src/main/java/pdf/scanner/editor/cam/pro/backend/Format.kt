package pdf.scanner.editor.cam.pro.backend

/**
 * A file format the app reads or writes: [ext] is the file extension (also the backend's format
 * name), [mime] the MIME type of the saved file.
 */
enum class Format(val ext: String, val mime: String) {
    PDF("pdf", "application/pdf"),
    DOCX("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    EPUB("epub", "application/epub+zip"),
    FB2("fb2", "application/x-fictionbook+xml"),
    HTML("html", "text/html"),
    JPEG("jpg", "image/jpeg"),
    PNG("png", "image/png")
}
