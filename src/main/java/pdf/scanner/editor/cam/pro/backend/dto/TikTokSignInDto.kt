/*
 * Holds the fields of a TikTok sign-in, with locale and timezone defaulting to the device's
 * current language code and timezone id.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import android.icu.util.TimeZone
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime
import java.util.Locale

/**
 * Moshi generates TikTokSignInDtoJsonAdapter for this class, and it applies these defaults only
 * when the JSON omits locale or timezone.
 */
@JsonClass(generateAdapter = true)
data class TikTokSignInDto(
    val customerId: String,

    val code: String,
    val pcke: String,
    val redirectUri: String,

    val locale: String = Locale.getDefault().language,
    val timezone: String = TimeZone.getDefault().id,
    val createdAt: OffsetDateTime
)
