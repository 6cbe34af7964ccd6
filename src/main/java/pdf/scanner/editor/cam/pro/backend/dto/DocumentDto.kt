/*
 * Document record read from JSON through a generated Moshi adapter; only password may be null, so
 * every other field must be present and non-null.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime

@JsonClass(generateAdapter = true)
data class DocumentDto(
    val id: String,
    val provision: DocumentProvision,
    val key: String,
    val updatedAt: OffsetDateTime,
    val version: Int,
    val fileSize: Long,
    val fileUrl: String,
    val createdAt: OffsetDateTime,
    val password: String?,
    val visibleName: String,
    val title: String,
    val description: String
)
