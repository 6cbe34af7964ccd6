/*
 * Holds a single status string that is read from or written to JSON.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatusDto(val status: String)
