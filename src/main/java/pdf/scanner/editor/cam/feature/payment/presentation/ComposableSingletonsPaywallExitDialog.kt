/*
 * Keeps two prebuilt composable lambdas that each emit a single Text inside a RowScope, so a
 * row-based content slot can reuse them.
 */
package pdf.scanner.editor.cam.feature.payment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.core.ui.theme.mainTextColor
import pdf.scanner.editor.cam.feature.payment.R

internal object ComposableSingletonsPaywallExitDialog {
    /**
     * Shows the paywall_exit_continue string in white at 18 sp, semibold, with the roboto_medium
     * font from the core UI resources.
     */
    val lambda1: @Composable (RowScope.() -> Unit) = { Text(
        text = stringResource(R.string.paywall_exit_continue),
        color = androidx.compose.ui.graphics.Color.Companion.White,
        fontSize = 18.sp,
        fontWeight = androidx.compose.ui.text.font.FontWeight.Companion.SemiBold,
        fontFamily = FontFamily(Font(pdf.scanner.editor.cam.core.ui.R.font.roboto_medium)),
    ) }
    /**
     * Shows the exit string with only mainTextColor set, leaving size, weight and font family at
     * the Text defaults.
     */
    val lambda2: @Composable (RowScope.() -> Unit) = { Text(
        text = stringResource(R.string.exit),
        color = mainTextColor,
    ) }
}
