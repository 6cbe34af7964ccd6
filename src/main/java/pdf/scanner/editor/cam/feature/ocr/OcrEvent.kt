/*
 * Events from the OCR screen: load a page by an optional id, replace, save or share the nullable
 * HTML text, with save and share naming a Format and save also carrying a UiRequest, and insert an
 * image from a Uri.
 */
package pdf.scanner.editor.cam.feature.ocr

import android.net.Uri
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.domain.UiRequest
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.pro.backend.Format

sealed interface OcrEvent : BaseEvent {

    @JvmInline
    value class Load(val id: PageId?) : OcrEvent

    @JvmInline
    value class Replace(val html: String?) : OcrEvent

    data class Save(
        val html: String?,
        val format: Format,
        val request: UiRequest,
    ) : OcrEvent

    data class Share(
        val html: String?,
        val format: Format,
    ) : OcrEvent

    @JvmInline
    value class InsertImage(val uri: Uri) : OcrEvent
}
