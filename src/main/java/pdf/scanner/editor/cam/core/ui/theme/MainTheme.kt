/*
 * Wraps content in a Material 3 theme chosen by darkTheme, with the app typography and a default
 * text style in Noto Sans coloured with the scheme's onSecondary. Inside an Activity and outside
 * the layout editor, a SideEffect runs after each successful composition to colour the status and
 * navigation bars and set their icon contrast. Callers can replace the window step or the
 * system-bar step with the two callbacks.
 */
package pdf.scanner.editor.cam.core.ui.theme

import android.app.Activity
import android.view.Window
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Public dark scheme; its onPrimaryContainer also serves as the system bar colour in MainTheme.
 */
val DarkColorScheme = darkColorScheme(
    primary = accentColor,
    onPrimary = Color.White,
    primaryContainer = accentColor,
    onPrimaryContainer = navigationBackgroundDark,

    secondary = secondaryDark,
    onSecondary = mainTextColorDark,
    secondaryContainer = accentLight,
    tertiary = tertiaryDark,

    background = mainBackgroundDark,

    surfaceVariant = accentLight2,
    surfaceTint = mainBackgroundDark,
)

/**
 * Light counterpart, whose onPrimaryContainer (white) becomes the bar colour in light mode.
 */
private val LightColorScheme = lightColorScheme(
    primary = accentColor,
    onPrimary = Color.Black,
    primaryContainer = accentColor,
    onPrimaryContainer = navigationBackgroundLight,

    secondary = secondaryDark,
    onSecondary = mainTextColor,
    secondaryContainer = accentLight,
    tertiary = tertiaryDark,

    background = mainBackgroundLight,

    surfaceVariant = accentLight2,
    surfaceTint = mainBackgroundLight,
)

@Composable
fun MainTheme(
    darkTheme: Boolean = false,
    configureWindow: ((Window) -> Unit)? = null,
    configureSystemUi: ((SystemUiController) -> Unit)? = null,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme: ColorScheme = if (darkTheme) DarkColorScheme else LightColorScheme

    val view = LocalView.current
    // isInEditMode skips the layout preview, and the Activity check guards the cast inside the
    // SideEffect.
    if (!view.isInEditMode && view.context is Activity) {
        val systemUiController = rememberSystemUiController()

        // For example, dark mode gives navigationBackgroundDark for both bars.
        val statusBarColor = colorScheme.onPrimaryContainer
        SideEffect {
            val window = (view.context as Activity).window

            // A configureWindow callback replaces the default status bar colouring entirely.
            if (configureWindow == null) {
                window.statusBarColor = statusBarColor.toArgb()
            } else {
                configureWindow(window)
            }

            WindowCompat.getInsetsController(window, view).apply {
                // Bars get dark icons whenever the theme is not dark.
                isAppearanceLightStatusBars = !darkTheme
                isAppearanceLightNavigationBars = !darkTheme
            }

            if (configureSystemUi == null) {
                // The controller sets the status bar again only without configureWindow, so a
                // custom window setup is not overwritten, while the navigation bar is coloured
                // either way.
                if (configureWindow == null) {
                    systemUiController.setStatusBarColor(
                        color = statusBarColor,
                        darkIcons = !darkTheme
                    )
                }
                systemUiController.setNavigationBarColor(
                    color = statusBarColor,
                    darkIcons = !darkTheme
                )
            } else {
                // The callback takes over both bars, so no default colouring is applied through
                // the controller.
                configureSystemUi(systemUiController)
            }
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography
    ) {
        // Read inside MaterialTheme, colorScheme returns the scheme just provided.
        ProvideTextStyle(
            value = LocalTextStyle.current.copy(
                color = MaterialTheme.colorScheme.onSecondary,
                fontFamily = NotoSansFontFamily
            ),
            content = content
        )
    }
}
