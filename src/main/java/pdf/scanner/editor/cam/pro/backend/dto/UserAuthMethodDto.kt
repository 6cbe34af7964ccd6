/*
 * Describes one authentication method of a user: its value, type, validation flag, provider, and
 * creation and last-use times.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime

@JsonClass(generateAdapter = true)
data class UserAuthMethodDto(
    val value: String,
    val type: UserAuthMethodValueType,
    val validated: Boolean,
    val createdAt: OffsetDateTime,
    val lastUsedAt: OffsetDateTime,
    val provider: AuthProvider,
)
