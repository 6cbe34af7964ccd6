/*
 * Pairs each document provision with its JSON string; UNKNOWN is the fallback.
 */
package pdf.scanner.editor.cam.pro.backend.dto

enum class DocumentProvision(val value: String) {
    PRIVATE("private"),
    PUBLIC("public"),
    SCOPED("scoped"),
    UNKNOWN("unknown")
}
