/*
 * Request body: a required message, an optional image URL and an optional thread id.
 */
package pdf.scanner.editor.cam.scanner.ai.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AssistantRequest(
    val message: String,
    val imageUrl: String?,
    val threadId: String?
)
