/*
 * Draws a circular drag handle at one rotated, scaled corner of a text overlay and turns drags on
 * it into new pixel and dp sizes for that overlay. Placement is recomputed on each composition
 * from the overlay's size, scale, rotation and offset. The drag handler writes only sizeState and
 * dpSizeState. The handler is keyed on the overlay and the rotation angle, so a rotation change
 * restarts gesture detection with fresh rounding remainders.
 */
package pdf.scanner.editor.cam.feature.common.components

import android.util.Size
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.CircleButton
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun ResizeOverlayButton(
    overlay: UiOverlay.TextImpl
) {

    // Half the unscaled size locates the overlay's centre from its top-left offset, while the
    // scaled halves below give the vector from that centre to the handle's corner.
    val halfWidth = overlay.size.width / 2
    val halfHeight = overlay.size.height / 2

    val scaledHalfWidth = halfWidth.toFloat().times(overlay.scale.floatValue)
    val scaledHalfHeight = halfHeight.toFloat().times(overlay.scale.floatValue)

    // The corner vector (scaledHalfWidth, scaledHalfHeight) is turned by the standard 2D rotation.
    // For example, size 200x100, scale 1 and rotate 90 give halves 100 and 50, rotatedX -50 and
    // rotatedY 100, so the handle centre lands at offset + (50, 150).
    val radians = Math.toRadians(overlay.rotate.floatValue.toDouble())
    val rotatedX = scaledHalfWidth * cos(radians) - scaledHalfHeight * sin(radians)
    val rotatedY = scaledHalfWidth * sin(radians) + scaledHalfHeight * cos(radians)

    val resizeCircleCenterX = overlay.offset.value.x + halfWidth + rotatedX.toFloat()
    val resizeCircleCenterY = overlay.offset.value.y + halfHeight + rotatedY.toFloat()

    val buttonSize = 18.dp
    val density = LocalDensity.current

    // Subtracting 18dp in px, half of the 36dp button, from each translation centres the button on
    // the corner point rather than placing its top-left corner there.
    val offsetXPx = with(density) { buttonSize.toPx() }
    val offsetYPx = with(density) { buttonSize.toPx() }

    CircleButton(
        modifier = Modifier
            .graphicsLayer(
                translationX = resizeCircleCenterX - offsetXPx,
                translationY = resizeCircleCenterY - offsetYPx
            )
            .pointerInput(
                overlay,
                radians,
                remember<suspend PointerInputScope.() -> Unit>(
                    overlay,
                    cos(radians),
                    sin(radians),
                    density
                ) {
                    {
                        // Truncating to Int leaves fractional pixels, which are carried into the
                        // next drag event so that sub-pixel moves still add up. With width 200, a
                        // step of 0.6 gives width 200 and 0.6 pending, and the next step of 0.6
                        // gives 201 and 0.2 pending.
                        var pendingDx = 0.0
                        var pendingDy = 0.0
                        detectDragGestures { change, dragAmount ->
                            change.consume()
                            // Project the drag onto the overlay's rotated axes
                            val rotatedDx =
                                dragAmount.x * cos(radians) + dragAmount.y * sin(radians)
                            // This applies the inverse rotation, so a drag along the overlay's own
                            // width axis changes only its width. At 90 degrees, a downward drag of
                            // (0, 10) gives rotatedDx 10 and rotatedDy 0.
                            val rotatedDy =
                                -dragAmount.x * sin(radians) + dragAmount.y * cos(radians)

                            val widthPx = overlay.sizeState.value.width + pendingDx + rotatedDx
                            val heightPx = overlay.sizeState.value.height + pendingDy + rotatedDy
                            val newWidth =
                                widthPx.toInt()
                            val newHeight =
                                heightPx.toInt()
                            // The remainder is kept even when the size check below rejects the
                            // update.
                            pendingDx = widthPx - newWidth
                            pendingDy = heightPx - newHeight
                            val newWidthDp: Dp = (newWidth / density.density).dp
                            val newHeightDp: Dp = (newHeight / density.density).dp

                            // Both dimensions must exceed 40dp. If either fails, neither state is
                            // written, so the overlay stops shrinking at that bound.
                            if (newWidthDp > 40.dp && newHeightDp > 40.dp) {
                                overlay.sizeState.value =
                                    Size(newWidth, newHeight)
                                overlay.dpSizeState.value =
                                    DpSize(newWidthDp, newHeightDp)
                            }
                        }
                    }
                }
            )
            .zIndex(10f)
            .shadow(15.dp, CircleShape),
        size = 36.dp,
        iconPadding = 7.dp,
        backgroundColor = Color.White,
        tint = MaterialTheme.colorScheme.primary,
        painter = painterResource(R.drawable.ic_drag)
    ) {}
}
