/*
 * Holds one prebuilt composable lambda that shows CongratulationsScreen in a fixed preview-sized
 * frame.
 */
package pdf.scanner.editor.cam.feature.payment.presentation

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsCongratulationsScreen {
    /**
     * Sizes the screen to 372 by 600 dp and passes two empty lambdas, so invoking either does
     * nothing.
     */
    val lambda1: @Composable (() -> Unit) = { CongratulationsScreen(
            Modifier
                .width(372.dp)
                .height(600.dp),
            {},
            {}
        ) }
}
