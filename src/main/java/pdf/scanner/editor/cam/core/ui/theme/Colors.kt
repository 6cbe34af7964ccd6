/*
 * Color constants for the light and dark themes, written as ARGB hex where the first byte is
 * alpha.
 */
package pdf.scanner.editor.cam.core.ui.theme

import androidx.compose.ui.graphics.Color

val accentColor = Color(0xFF007AFF)
/**
 * Same blue as accentColor with alpha 0xBF (about 75%); accentLight2 uses alpha 0x12 (about 7%).
 */
val accentLight = Color(0xBF007AFF)
val accentLight2 = Color(0x12007AFF)

val subscriptionText = Color(0xFFFAFAFA)

val mainBackgroundLight = Color(0xFFFAFAFA)
val navigationUnselected = Color(0xFFA0A0A0)
val navigationSelectedIcon = Color.White
val navigationBackgroundLight = Color.White
val mainTextColor = Color(0xFF333333)
val workerBgColor = Color(0xFFEEF0F7)

val accentColorDark = Color(0xFF007AFF)
val secondaryDark = Color(0xFFA8C8FB)
val tertiaryDark = Color(0xFF132D6B)

val mainTextColorDark = Color(0xFFC2C3C5)
val mainBackgroundDark = Color(0xFF121212)
val navigationBackgroundDark = Color(0xFF1E1F21)

val hintDarkColor = Color(0xFF4F4F4F)
val hintColor = Color(0xFF7C7C7C)
val hintLightColor = Color(0xFFA0A0A0)

/**
 * Plain Int color constants rather than Compose Colors, usable where a const is required.
 */
const val SIGN_ORANGE = -27630
const val SIGN_GREEN = -15090531
