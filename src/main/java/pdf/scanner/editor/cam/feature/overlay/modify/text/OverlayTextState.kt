/*
 * Holds the text-overlay screen's state: a loading flag, the page image being shown, and the text
 * overlays drawn over it.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.text

import pdf.scanner.editor.cam.base.model.UiState
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.UiOverlay

data class OverlayTextState(val inProgress: Boolean, val image: BytesImagePage?, val overlays: List<UiOverlay.TextImpl>) : UiState {

}
