/*
 * Converts AssistantRequest to and from JSON with Moshi. fromJson walks the object once, matches
 * each key against a fixed option list and collects the fields into locals before building the
 * request. toJson writes the three fields in a fixed order.
 */
package pdf.scanner.editor.cam.scanner.ai.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AssistantRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AssistantRequest>() {

    /**
     * The order matters: selectName returns an index into this list, and the branches in fromJson
     * match it as 0, 1 and 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("message", "imageUrl", "threadId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "imageUrl")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("AssistantRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): AssistantRequest {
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

                // An explicit JSON null for message fails here, and a repeated key overwrites the
                // earlier value.
                0 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "message", reader)

                1 -> imageUrl = nullableStringAdapter.fromJson(reader)

                2 -> threadId = nullableStringAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // A message key that never appeared is reported only after the whole object is read. For
        // example, {"threadId":"t"} fails here as a missing property.
        return AssistantRequest(
            message = message ?: throw Util.missingProperty("message", "message", reader),
            imageUrl = imageUrl,
            threadId = threadId
        )
    }

    override fun toJson(writer: JsonWriter, value_: AssistantRequest?) {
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
