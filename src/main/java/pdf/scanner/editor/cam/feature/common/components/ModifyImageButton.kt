/*
 * Provides a fixed-size, theme-tinted image button for the editor's image-modifying actions, so
 * all of them look the same.
 */
package pdf.scanner.editor.cam.feature.common.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.core.ui.components.ActionImageButton

@Composable
fun ModifyImageButton(
    painter: Painter,
    onClick: () -> Unit,
) {
    // The 6 dp padding inside the 45 dp button leaves roughly 33 dp for the icon.
    ActionImageButton(
        size = 45.dp,
        padding = 6.dp,
        painter = painter,
        tint = MaterialTheme.colorScheme.onSecondary,
        onClick = onClick
    )
}
