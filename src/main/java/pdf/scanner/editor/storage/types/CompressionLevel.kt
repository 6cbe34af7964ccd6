/*
 * Declares three compression choices, from SPEED through DEFAULT to MAX.
 */
package pdf.scanner.editor.storage.types

enum class CompressionLevel {
    SPEED,
    DEFAULT,
    MAX
}
