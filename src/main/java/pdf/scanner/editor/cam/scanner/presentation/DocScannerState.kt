/*
 * Holds the scanner screen's state. It carries the screen size and the camera frame size, and the
 * detected corners both in frame pixels (imagePoints) and in screen offsets (uiPoints). It also
 * keeps the scale and offsets that map frame pixels to the screen, and the pictures taken so far
 * along with their thumbnail.
 */
package pdf.scanner.editor.cam.scanner.presentation

import android.graphics.Point
import android.net.Uri
import android.util.Size
import androidx.compose.ui.geometry.Offset
import pdf.scanner.editor.cam.base.model.UiState

data class DocScannerState(
    val inProgress: Boolean,
    val singleMode: Boolean,
    val message: String?,
    val uiSize: Size,
    val uiPoints: List<Offset>,
    val uiScale: Float,
    val uiHorizontalOffset: Float,
    val uiVerticalOffset: Float,
    val imageSize: Size,
    val imagePoints: List<Point>,
    val takenPictures: List<CroppedPicture>,
    val thumbPicture: Uri?,
    val thumbCount: Int
) : UiState {
    companion object {
        /**
         * A getter, so each read builds a new instance. Zero sizes mark that no frame has been
         * measured yet, and the view model checks imageSize for exactly that.
         */
        val EMPTY: DocScannerState
            get() = DocScannerState(
                inProgress = false,
                singleMode = true,
                message = null,
                uiSize = Size(0, 0),
                uiPoints = emptyList(),
                uiScale = 1f,
                uiHorizontalOffset = 0f,
                uiVerticalOffset = 0f,
                imageSize = Size(0, 0),
                imagePoints = emptyList(),
                takenPictures = emptyList(),
                thumbPicture = null,
                thumbCount = 0
            )
    }
}
