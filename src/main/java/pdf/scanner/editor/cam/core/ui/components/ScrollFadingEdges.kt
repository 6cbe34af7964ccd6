/*
 * Masks scrolled content so it fades near the visible top and bottom edges. Each fade shrinks as
 * the scroll nears that end. The scroll state is read inside the draw block, so scrolling redraws
 * the mask.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.min

/**
 * Fades the top and bottom edges of scrollable content by masking it with
 * gradients drawn in an offscreen layer.
 */
fun Modifier.fadingEdges(
    scrollState: ScrollState,
    topEdgeHeight: Dp = 50.dp,
    bottomEdgeHeight: Dp = 100.dp
): Modifier = this.then(
    Modifier.graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
            // Content is drawn first so the DstIn rectangles act as alpha masks over it. The
            // offscreen layer keeps that masking from erasing what lies behind.
            drawContent()
            val colors = listOf(Color.Transparent, Color.Black)
            val scroll = scrollState.value.toFloat()
            // For example, a scroll of 30 px with a 50 px edge gives a fade from 30 to 60. At
            // scroll 0 the fade has zero height.
            val topHeight = min(topEdgeHeight.toPx(), scroll)
            drawRect(
                brush = Brush.verticalGradient(
                    colors = colors,
                    startY = scroll,
                    endY = scroll + topHeight,
                ),
                blendMode = BlendMode.DstIn,
            )
            // size.height is treated as the full content height. With a height of 1000, maxValue
            // 400 and value 100, the window ends at 700, and a 100 px edge fades from 600 to 700.
            val bottomStart = (size.height - scrollState.maxValue + scrollState.value)
            val bottomHeight = min(
                bottomEdgeHeight.toPx(), scrollState.maxValue - scrollState.value.toFloat(),
            )
            // At the end of the scroll nothing lies below, so the bottom fade is skipped.
            if (bottomHeight != 0f) {
                drawRect(
                    brush = Brush.verticalGradient(
                        colors = colors.reversed(),
                        startY = bottomStart - bottomHeight,
                        endY = bottomStart,
                    ),
                    blendMode = BlendMode.DstIn,
                )
            }
        },
)
