/*
 * Request body holding only the number for an OTP verification; its Moshi adapter is generated.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateOTPVerificationDto(val number: String)
