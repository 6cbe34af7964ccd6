/*
 * Wraps the Material 3 slider with a narrow 8 by 30 dp thumb and the default track. The caller
 * owns the value, and each drag is reported through onValueChange. Steps are 0, so any value in
 * valueRange can be picked, for example 0.37 in 0f..1f.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

@Composable
fun Slider(
    modifier: Modifier,
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f
) {
    // Remembered so the thumb keeps the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Material 1.5 takes a custom thumb and track only with a SliderState, which follows value.
    val state = remember(valueRange) { SliderState(value, 0, valueRange) }
    // The state is rebuilt only when valueRange changes. Copying the caller's value into it on
    // every recomposition keeps the thumb in sync when the value is changed from outside.
    state.value = value
    Slider(
        state = state,
        onValueChange = onValueChange,
        modifier = modifier,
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
