/*
 * Holds a composable lambda that draws the Material back-arrow icon, whose auto-mirrored variant
 * flips in right-to-left layouts.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val TopAppBarSimplifiedLambda2 = @Composable {
    Icon(imageVector = Icons.AutoMirrored.Default.ArrowBack, contentDescription = "")
}
