/*
 * Immutable screen state: a loading flag, the loaded page (null before loading) and the overlays
 * shown on it.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.image

import pdf.scanner.editor.cam.base.model.UiState
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.UiOverlay

data class OverlayState(
    val inProgress: Boolean,
    val image: BytesImagePage?,
    val overlays: List<UiOverlay>,
) : UiState
