/*
 * Carries a Microsoft sign-in request: customer, access token and creation time, with locale and
 * timezone defaulting to current device settings.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import android.icu.util.TimeZone
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime
import java.util.Locale

@JsonClass(generateAdapter = true)
data class MicrosoftSignInDto(
  val customerId: String,
  val accessToken: String,
  val createdAt: OffsetDateTime,
  val locale: String = Locale.getDefault().language,
  val timezone: String = TimeZone.getDefault().id
)
