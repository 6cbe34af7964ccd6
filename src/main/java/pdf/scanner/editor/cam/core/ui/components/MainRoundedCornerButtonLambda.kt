/*
 * Holds a composable lambda that renders MainRoundedCornerButton at full width with a fixed label
 * and a click handler that does nothing.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

val MainRoundedCornerButtonLambda = @Composable {
    MainRoundedCornerButton(
        modifier = Modifier.fillMaxWidth(),
        text = "Awesome button",
        onClick = {},
    )
}
