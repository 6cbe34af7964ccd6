/*
 * Shows a blocking progress overlay. MainProgressBox fades a dimmed full-screen layer in and out
 * and centers a 120 dp translucent box built by ProgressRoundedBox, which holds a spinner and an
 * optional percentage label. The progress value passes through unchanged, so -1 keeps the label
 * hidden.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import java.util.Locale
import pdf.scanner.editor.cam.core.ui.theme.accentColor

@Composable
fun MainProgressBox(visible: Boolean, isDarkMode: Boolean, progress: Float = -1f) {
    AnimatedVisibility(
        visible = visible, enter = fadeIn(), exit = fadeOut()
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        // The no-op clickable without indication takes taps so content beneath the overlay cannot
        // be pressed, and the high zIndex keeps it above sibling layers.
        Box(modifier = Modifier
            .fillMaxSize()
            .zIndex(999f)
            .clickable(
                indication = null,
                interactionSource = interactionSource,
                onClick = {}
            )
            .drawBehind { drawRect(Color.Black.copy(alpha = 0.2f)) },
            contentAlignment = Alignment.Center) {
            ProgressRoundedBox(modifier = Modifier
                .size(120.dp)
                .drawBehind {
                    // The box fill is gray in dark mode and white otherwise, both at 60% opacity.
                    val rectColor = if (isDarkMode) {
                        Color.Gray.copy(alpha = 0.6f)
                    } else {
                        Color.White.copy(alpha = 0.6f)
                    }
                    drawRoundRect(rectColor, cornerRadius = CornerRadius(15.dp.toPx()))
                }
                .clip(shape = RoundedCornerShape(12.dp)), isDarkMode, progress)
        }
    }
}

@Composable
fun ProgressRoundedBox(
    modifier: Modifier, isDarkMode: Boolean, progress: Float = -1f
) { // Fraction from 0 to 1, or -1 to hide the percentage text
    Box(
        modifier = modifier, contentAlignment = Alignment.Center
    ) {
        // Only the exact value -1 hides the label; any other value, even one outside 0 to 1, is
        // shown. Example: 0.456 times 100 is 45.6, which formats with no decimals as "46%", and
        // Locale.ROOT keeps the digits the same whatever the device locale.
        if (progress != -1f) {
            Text(
                text = "%.0f%%".format(Locale.ROOT, progress * 100),
                color = if (isDarkMode) Color.White else Color.Black,
                fontSize = 14.sp
            )

        }
        // The spinner is drawn whatever the progress, centered in the same Box after the label, so
        // it sits on top of the text.
        CircularProgressIndicator(
            modifier = Modifier.size(60.dp), // Size of the loader
            color = accentColor, strokeWidth = 4.dp
        )
    }
}
