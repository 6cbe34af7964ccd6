/*
 * Sign-in payload whose locale and timezone default to the device's language code and time zone
 * ID, read when each instance is constructed.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import android.icu.util.TimeZone
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime
import java.util.Locale

@JsonClass(generateAdapter = true)
data class DropboxSignInDto(
    val customerId: String,
    val accessToken: String,
    val createdAt: OffsetDateTime,
    val locale: String = Locale.getDefault().language,
    val timezone: String = TimeZone.getDefault().id,
)
