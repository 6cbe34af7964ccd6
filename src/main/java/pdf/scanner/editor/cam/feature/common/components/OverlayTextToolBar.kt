/*
 * Stacks a font toolbar above a color toolbar and routes their callbacks into the given text
 * overlay's mutable state for rotation, font size and color. When overlay is null, the toolbars
 * show a slider value of 25 and opaque black, and every callback does nothing. Each callback is
 * remembered per overlay, so recompositions with the same overlay reuse the lambdas, while a
 * different overlay gets new ones bound to it.
 */
package pdf.scanner.editor.cam.feature.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.ColorsToolBar
import pdf.scanner.editor.cam.feature.overlay.modify.text.components.FontToolBar

@Composable
fun OverlayTextToolBar(
    modifier: Modifier,
    overlay: UiOverlay.TextImpl?,
    migrateResources: Boolean,
    onDone: () -> Unit
) {
    // Top arrangement with start alignment puts the font bar first and the color bar directly
    // beneath it.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        FontToolBar(
            modifier = Modifier
                .height(55.dp)
                .background(
                    MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.9f)
                )
                .fillMaxWidth()
                .padding(
                    start = 5.dp,
                    top = 5.dp,
                    end = 5.dp
                ),
            onRotate = remember(overlay) {
                {
                    if (overlay != null) {
                        // The callback value is added to the current angle rather than replacing
                        // it, so repeated calls accumulate. ResizeOverlayButton reads this same
                        // rotate value when placing its handle.
                        overlay.rotate.floatValue += it
                    }
                }
            },

            sliderValue = overlay?.fontSize ?: 25f,
            onFontSizeChange = remember(overlay) {
                { f ->
                    if (overlay != null) {
                        // Font size is replaced outright, unlike rotation, which is added to.
                        overlay.fontSizeState.floatValue = f
                    }
                }
            },
            isAddText = migrateResources,
            onDone = onDone,
        )

        // Uses the same height, background and side padding as the font bar but has no top
        // padding.
        ColorsToolBar(
            modifier = Modifier
                .height(55.dp)
                .background(
                    MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.9f)
                )
                .fillMaxWidth()
                .padding(
                    start = 5.dp,
                    end = 5.dp
                ),
            color = overlay?.color ?: Color.Black.toArgb(),
            onChangeColor =
                remember(overlay) {
                    { i ->
                        if (overlay != null) {
                            // The color is stored as an ARGB Int, the same form as the toArgb
                            // default passed in above.
                            overlay.colorState.intValue = i
                        }
                    }
                }
        )

    }
}
