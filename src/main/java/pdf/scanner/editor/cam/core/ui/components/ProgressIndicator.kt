/*
 * Shows a 36 dp circular spinner in the app accent color with a 3.4 dp stroke, layered onto the
 * caller's modifier.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.core.ui.theme.accentColor

@Composable
fun ProgressIndicator(modifier: Modifier) {
    val progressIndicatorColor = accentColor
    // This is chained after the caller's modifier with then, so any size the caller sets earlier
    // constrains these 36 dp.
    val progressIndicatorSize = Modifier.width(36.dp).height(36.dp)
    CircularProgressIndicator(
        modifier = modifier.then(progressIndicatorSize),
        color = progressIndicatorColor,
        strokeWidth = 3.4.dp
    )
}
