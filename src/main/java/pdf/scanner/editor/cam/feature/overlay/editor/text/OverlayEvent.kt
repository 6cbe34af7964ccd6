/*
 * Defines the closed set of overlay-editor UI events, covering creating signatures, images and
 * text, placing and removing overlays on pages, editing, loading pages, logging and picking a PDF.
 * Because OverlayEvent is a sealed interface, a when over it can be exhaustive without an else
 * branch.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text

import android.graphics.Bitmap
import android.graphics.Path
import android.net.Uri
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.model.UiEvent
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.storage.types.Overlay

sealed interface OverlayEvent : UiEvent {
    /**
     * Single-value events are value classes, which are unboxed where possible but boxed when
     * handled as OverlayEvent.
     */
    @JvmInline
    value class CreateBitmapSignature(val bitmap: Bitmap) : OverlayEvent

    class CreateVectorSignature(
        val path: Path,
        val thickness: Float,
        val color: Int
    ) : OverlayEvent

    @JvmInline
    value class CreateImageOverlay(
        val uri: Uri
    ) : OverlayEvent

    data object CreateTextOverlay : OverlayEvent

    @JvmInline
    value class PutToPage(val overlayId: Int) : OverlayEvent

    /**
     * Targets an overlay by its index within the given page, whereas PutToPage uses an overlay id.
     */
    class DeleteFromPage(
        val pageId: PageId,
        val overlayIndex: Int
    ) : OverlayEvent

    @JvmInline
    value class EditOverlay(val overlay: UiOverlay?) : OverlayEvent

    @JvmInline
    value class DeleteOverlay(val overlay: Overlay) : OverlayEvent

    data object Complete : OverlayEvent

    data object Reset : OverlayEvent

    @JvmInline
    value class CurrentPage(val id: PageId) : OverlayEvent
    class LoadPages(
        val width: Int,
        val height: Int,
        val density: Float,
    ) : OverlayEvent

    /**
     * LoadPage is the only data class here, so equality compares pageId and the loader reference,
     * which may be null.
     */
    data class LoadPage(val pageId: PageId, val loader: (suspend (BytesImagePage) -> Unit)?) : OverlayEvent

    @JvmInline
    value class LogEvent(val event: EventDataScope) : OverlayEvent

    @JvmInline
    value class PickUpPdf(val pdfEntityId: Long) : OverlayEvent
}
