/*
 * One-off OCR screen effects: share or send a document as named bytes with a MIME type, with the
 * send also naming a format, or insert an image given as Base64 text.
 */
package pdf.scanner.editor.cam.feature.ocr

import pdf.scanner.editor.cam.base.model.BaseEffect

sealed interface OcrEffect {

    class ShareDocument(
        val filename: String,
        val bytes: ByteArray,
        val mime: String,
    ) : BaseEffect

    class SendDocument(
        val filename: String,
        val bytes: ByteArray,
        val mime: String,
        val format: String,
    ) : BaseEffect

    @JvmInline
    value class InsertImage(val base64: String) : BaseEffect
}
