/*
 * Moshi JSON error body holding one error message string.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorDto(val error: String)
