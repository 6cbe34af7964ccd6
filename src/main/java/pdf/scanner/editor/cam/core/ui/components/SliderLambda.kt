/*
 * Holds a composable lambda that draws an 8 dp tall Material 3 slider track for whatever
 * SliderState the caller passes in.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The track follows the given state's value. Active track and ticks use the theme's primary and
 * secondary colors, and inactive ones use onSecondary at half opacity, all read from MaterialTheme
 * during composition.
 */
val SliderLambda = @Composable { sliderState: SliderState ->
    SliderDefaults.Track(
        sliderState = sliderState,
        modifier = Modifier.height(8.dp),
        colors = SliderDefaults.colors(
            activeTrackColor = MaterialTheme.colorScheme.primary,
            activeTickColor = MaterialTheme.colorScheme.secondary,
            inactiveTrackColor = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.5f),
            inactiveTickColor = MaterialTheme.colorScheme.onSecondary.copy(
                alpha = 0.5f
            )
        )
    )
}
