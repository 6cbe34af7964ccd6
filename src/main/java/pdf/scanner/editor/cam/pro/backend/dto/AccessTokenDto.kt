/*
 * Pairs an access token with its user; Moshi generates the JSON adapter.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessTokenDto(
    val accessToken: String,
    val user: UserDto
)
