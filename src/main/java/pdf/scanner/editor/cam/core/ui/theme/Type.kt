/*
 * Material 3 typography for the app where only bodyLarge is customised, to Noto Sans 16 sp on a 24
 * sp line, and other styles keep Material defaults.
 */
package pdf.scanner.editor.cam.core.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val Typography = Typography(
    bodyLarge = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        fontFamily = NotoSansFontFamily,
        letterSpacing = 0.5.sp,
        lineHeight = 24.sp,
    )
)
