/*
 * Holds Apple sign-in data; locale and timezone default to the device's language code and timezone
 * ID, read when each instance is created.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import android.icu.util.TimeZone
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime
import java.util.Locale

@JsonClass(generateAdapter = true)
data class AppleSignInDto(
    val customerId: String,
    val idToken: String,
    val fullName: String?,
    val nonce: String?,
    val audience: String,
    val createdAt: OffsetDateTime?,
    val locale: String = Locale.getDefault().language,
    val timezone: String = TimeZone.getDefault().id
)
