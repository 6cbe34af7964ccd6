/*
 * Holds an id, number, code and creation time; locale and timezone default to the device's
 * language code and zone ID.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import android.icu.util.TimeZone
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime
import java.util.Locale

@JsonClass(generateAdapter = true)
data class PhoneOTPSignInDto(
    val id: String,
    val number: String,
    val code: String,
    val createdAt: OffsetDateTime,
    val locale: String = Locale.getDefault().language,
    val timezone: String = TimeZone.getDefault().id
)
