/*
 * Draws a round, tappable capture button: a filled circle with a thin ring around it. The canvas
 * is clipped to a circle, so only the round area takes taps.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun CaptureButton(
    modifier: Modifier,
    color: Color,
    buttonSize: Dp,
    onClick: () -> Unit
) {
    // The canvas is four times buttonSize across, leaving room for the ring. At 25dp that is
    // 100dp, with a fill radius of 25dp and a 2dp ring centred at 29dp, so the ring spans 28–30dp
    // with a 3dp gap.
    Canvas(
        modifier = modifier
            .size(buttonSize * 4)
            .clip(CircleShape)
            .clickable(onClick = onClick),
        onDraw = {
            drawCircle(color, buttonSize.toPx())
            val strokeWidth = 2.dp.toPx()
            drawCircle(
                color = color,
                radius = (buttonSize.toPx() + strokeWidth * 2),
                style = Stroke(width = strokeWidth)
            )
        }
    )
}

@Composable
@Preview
private fun CaptureButtonPreview() {
    CaptureButton(modifier = Modifier.padding(bottom = 20.dp), color = Color.Black, buttonSize = 25.dp, {})
}
