/*
 * Reads and writes AssistantResponse as JSON with Moshi, matching the request adapter key for key.
 * fromJson gathers the three keys into locals in one pass over the object and builds the response
 * only after the object is closed. toJson emits message, imageUrl and threadId in that order.
 */
package pdf.scanner.editor.cam.scanner.ai.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AssistantResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AssistantResponse>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("message", "imageUrl", "threadId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Shared by imageUrl and threadId. Unlike stringAdapter, its result may be null, so those
     * fields accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "imageUrl")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("AssistantResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): AssistantResponse {
        reader.beginObject()

        var message: String? = null
        var imageUrl: String? = null
        var threadId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> message =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)

                1 -> imageUrl = nullableStringAdapter.fromJson(reader)

                2 -> threadId =
                    nullableStringAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // If message was absent, as in {"imageUrl":null}, the missing-property error fires here,
        // while an absent imageUrl or threadId simply stays null.
        return AssistantResponse(
            message = message ?: throw Util.missingProperty("message", "message", reader),
            imageUrl = imageUrl,
            threadId = threadId
        )
    }

    override fun toJson(writer: JsonWriter, value_: AssistantResponse?) {
        // A null response cannot be written directly, so callers that need to write one wrap the
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("message")
        stringAdapter.toJson(writer, value_.message)

        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)

        writer.name("threadId")
        nullableStringAdapter.toJson(writer, value_.threadId)

        writer.endObject()
    }
}
