/*
 * Holds one shared composable lambda that draws a filled plus icon, 30 dp square, tinted with
 * navigationSelectedIcon, so callers reuse this single instance.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.core.ui.theme.navigationSelectedIcon

internal object ComposableSingletonsSignatureBarKt
{
    // It takes no receiver, so it fits any plain composable slot, such as an icon parameter.
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = "",
            modifier = Modifier.size(30.dp),
            tint = navigationSelectedIcon
        )
    }
}
