/*
 * Holds a user profile read from JSON, including the list of auth methods. It offers helpers that
 * build an avatar URL and pick the first email or phone from that list.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonClass
import java.net.URLEncoder
import java.time.OffsetDateTime
import kotlin.text.Charsets

@JsonClass(generateAdapter = true)
data class UserDto(
    val id: String,
    val name: String,
    val avatarUrl: String?,
    val avatarVersion: Int,
    val createdAt: OffsetDateTime,
    val locale: String?,
    val timezone: String?,
    val authMethods: List<UserAuthMethodDto>,
    val totalSize: Int,
    val country: String?,
) {
    /**
     * Returns null when avatarUrl is null. Otherwise the stored URL is not used: the result is
     * built from the id, form-encoded as UTF-8 (for example "a b" becomes "a+b"), with the format
     * as the f query value.
     */
    fun getFormattedAvatarUrl(format: String = "png"): String? =
        if (avatarUrl != null) "https://api.service.example/v1/user/application/${
            URLEncoder.encode(
                id,
                Charsets.UTF_8.name()
            )
        }/avatar?f=$format" else null

    /**
     * Returns the value of the first EMAIL auth method in list order, or null if there is none.
     */
    val preferredEmail: String? get() = authMethods.firstOrNull { it.type == UserAuthMethodValueType.EMAIL }?.value

    /**
     * Returns the value of the first PHONE auth method in list order, or null if there is none.
     */
    fun getPreferredPhone(): String? = authMethods.firstOrNull { it.type == UserAuthMethodValueType.PHONE }?.value
}
