/*
 * Wraps a Material3 Button with a single text label, defaulting to DarkColorScheme tertiary text
 * on a secondary container.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import pdf.scanner.editor.cam.core.ui.theme.DarkColorScheme

@Composable
fun ActionTextButton(
    modifier: Modifier,
    text: String,
    textColor: Color = DarkColorScheme.tertiary,
    containerColor: Color = DarkColorScheme.secondary,
    enabled:Boolean = true,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor
        )
    ) {
        // Because the colour is passed straight to Text, the label keeps textColor even when
        // enabled is false. Only the container switches to ButtonDefaults' disabled colour.
        Text(
            text = text,
            color = textColor
        )
    }
}
