/*
 * Immutable UI state for the text overlay editor, covering loading, the picked PDF, its pages and
 * thumbnails, the selected page and any overlay being edited.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text

import android.util.Size
import pdf.scanner.editor.cam.base.model.UiState
import pdf.scanner.editor.cam.feature.common.data.Page
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.common.data.Thumbnail
import pdf.scanner.editor.cam.feature.common.data.UiOverlay

data class OverlayState(
    val inProgress: Boolean,
    val pdfEntityId: Long?,
    val thumbnails: List<Thumbnail>,
    val pages: List<Page>,
    val selectedPage: PageId,
    val overlayInEdit: UiOverlay?,
    val fitPageWidth: Int,
    val fitPageHeight: Int,
    val density: Float
) : UiState {
    /**
     * This is built again on each read from the two fit fields, so it always matches them.
     */
    val fitPageSize: Size get() = Size(fitPageWidth, fitPageHeight)
}
