/*
 * Places a circular delete button at the top-left corner of a moved, scaled and rotated overlay.
 * The corner is found by rotating the scaled half-size vector around the overlay's center. The
 * button is then drawn above its siblings at that point.
 */
package pdf.scanner.editor.cam.feature.common.components

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlin.math.cos
import kotlin.math.sin

import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.CircleButton
import pdf.scanner.editor.cam.feature.common.data.UiOverlay

@Composable
fun DeleteOverlayButton(
    overlay: UiOverlay,
    onDelete: () -> Unit
) {
    // The unscaled half-sizes find the center from the offset. The scaled half-sizes give the
    // corner's distance from that center, so scaling is taken around the center.
    val w = overlay.size.width / 2
    val h = overlay.size.height / 2

    val halfW = w * overlay.scale.floatValue
    val halfH = h * overlay.scale.floatValue

    // The rotation value is read as degrees. For example, at 90° cos is 0 and sin is 1, so dx
    // becomes halfH and dy becomes -halfW.
    val rad = Math.toRadians(overlay.rotate.floatValue.toDouble())
    val cos = cos(rad)
    val sin = sin(rad)

    val cx = (overlay.offset.value.x + w)
    val cy = (overlay.offset.value.y + h)

    // Top-left corner of the scaled overlay, rotated around its center
    val dx = (-halfW) * cos - (-halfH) * sin
    val dy = (-halfW) * sin + (-halfH) * cos

    val bx = cx + dx.toFloat()
    val by = cy + dy.toFloat()

    // The padding is half the 36dp button size, so subtracting it centers the button on the
    // corner.
    val padding = with(LocalDensity.current) { OVERLAY_BUTTON_PADDING.dp.toPx() }

    CircleButton(
        modifier = Modifier
            .graphicsLayer(
                translationX = bx - padding,
                translationY = by - padding
            )
            .zIndex(10f)
            .shadow(15.dp, shape = CircleShape),
        backgroundColor = Color.White,
        tint = colorResource(R.color.delete_color),
        size = OVERLAY_BUTTON_SIZE.dp,
        iconPadding = 7.dp,
        painter = painterResource(id = R.drawable.ic_delete),
        onClick = onDelete
    )
}

const val OVERLAY_BUTTON_PADDING = 18F
const val OVERLAY_BUTTON_SIZE = 36
