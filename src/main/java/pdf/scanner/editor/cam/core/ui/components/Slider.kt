package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * Wraps the Material slider so every caller gets the same 8 dp wide, 30 dp tall thumb. The value
 * range defaults to 0..1.
 */
@Composable
fun Slider(
    modifier: Modifier,
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f
) {
    // Remembered so the thumb keeps one interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        valueRange = valueRange,
        thumb = {
            SliderDefaults.Thumb(
                interactionSource = interactionSource,
                thumbSize = DpSize(8.dp, 30.dp)
            )
        },
        track = {
            SliderDefaults.Track(sliderState = it)
        }
    )
}
