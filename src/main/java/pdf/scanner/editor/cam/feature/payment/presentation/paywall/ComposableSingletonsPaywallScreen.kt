/*
 * Holds a reusable composable lambda, run in an animated visibility scope, that shows a progress
 * indicator with a plain modifier.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import pdf.scanner.editor.cam.core.ui.components.ProgressIndicator

internal val lambda1: @Composable AnimatedVisibilityScope.() -> Unit = {
    ProgressIndicator(
        modifier = Modifier,
    )
}
