/*
 * Defines the Noto Sans family, downloaded at runtime through the Google Play services font
 * provider. The provider's signature is checked against the certificate array resource. The family
 * lists one entry per weight, so Compose matches a requested weight to the closest listed one.
 */
package pdf.scanner.editor.cam.core.ui.theme

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import pdf.scanner.editor.cam.core.ui.R

val provider = GoogleFont.Provider(
    providerAuthority = "com.google.android.gms.fonts",
    providerPackage = "com.google.android.gms",
    certificates = R.array.com_google_android_gms_fonts_certs
)

val NotoSans = GoogleFont("Noto Sans")

/**
 * The first entry has no weight argument, so it takes the default Normal weight.
 */
val NotoSansFontFamily = FontFamily(
    Font(googleFont = NotoSans, fontProvider = provider),
    Font(googleFont = NotoSans, fontProvider = provider, weight = FontWeight.Medium),
    Font(googleFont = NotoSans, fontProvider = provider, weight = FontWeight.SemiBold),
    Font(googleFont = NotoSans, fontProvider = provider, weight = FontWeight.Bold),
    Font(googleFont = NotoSans, fontProvider = provider, weight = FontWeight.ExtraBold),
    Font(googleFont = NotoSans, fontProvider = provider, weight = FontWeight.Black)
)
