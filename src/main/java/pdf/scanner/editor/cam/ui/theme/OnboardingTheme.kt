package pdf.scanner.editor.cam.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import pdf.scanner.editor.cam.core.ui.theme.DarkColorScheme
import pdf.scanner.editor.cam.core.ui.theme.Typography

/**
 * The dark scheme of the app for the full-screen onboarding and offer pages, which draw their own
 * backgrounds behind transparent system bars and so leave the bars to their activity.
 */
@Composable
fun OnboardingTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
