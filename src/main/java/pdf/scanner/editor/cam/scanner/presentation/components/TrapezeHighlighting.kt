/*
 * Draws a filled, outlined quadrilateral through four points and animates each corner toward its
 * new position. All four corner animations share the same tween.
 */
package pdf.scanner.editor.cam.scanner.presentation.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateOffsetAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import pdf.scanner.editor.cam.core.ui.theme.accentColor
import pdf.scanner.editor.cam.core.ui.theme.accentLight2

/**
 * This 150 ms linear tween makes the corners follow changing points quickly and at a steady speed.
 */
val offsetAnim: TweenSpec<Offset> = tween<Offset>(durationMillis = 150, easing = LinearEasing)

/**
 * Any list that does not hold exactly four points draws nothing. In that case the animations leave
 * composition, so the next valid list appears at once instead of animating from old corners.
 */
@Composable
fun TrapezeHighlighting(modifier: Modifier, uiPoints: List<Offset>) {
    // Animate each point individually
    if (uiPoints.size != 4) return
    val animatedP1 by animateOffsetAsState(uiPoints[0], offsetAnim)
    val animatedP2 by animateOffsetAsState(uiPoints[1], offsetAnim)
    val animatedP3 by animateOffsetAsState(uiPoints[2], offsetAnim)
    val animatedP4 by animateOffsetAsState(uiPoints[3], offsetAnim)

    Canvas(modifier = modifier) {
        // Points are joined in list order and then closed, so the list must go around the shape,
        // for example top-left, top-right, bottom-right, bottom-left. Crossing orders draw a
        // bow-tie. The fill is drawn first so the 4 px stroke stays on top.
        val path = androidx.compose.ui.graphics.Path().apply {
            moveTo(animatedP1.x, animatedP1.y)
            lineTo(animatedP2.x, animatedP2.y)
            lineTo(animatedP3.x, animatedP3.y)
            lineTo(animatedP4.x, animatedP4.y)
            close()
        }
        drawPath(path = path, color = accentLight2)
        drawPath(path = path, color = accentColor, style = Stroke(4f))
    }
}
