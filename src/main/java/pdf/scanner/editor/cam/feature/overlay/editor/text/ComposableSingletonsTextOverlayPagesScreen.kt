/*
 * Holds one composable lambda that draws a 30 dp filled Add icon, tinted with the theme's
 * navigationSelectedIcon colour.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.core.ui.theme.navigationSelectedIcon

/**
 * As a top-level val, every caller shares this one lambda instance instead of building a new one.
 */
internal val lambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = "",
        modifier = Modifier.size(30.dp),
        tint = navigationSelectedIcon)
}
