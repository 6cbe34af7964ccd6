/*
 * Reads and writes AddUserTokenDto as a JSON object with one string field, token, using a String
 * adapter from the supplied Moshi. Unknown fields are skipped, a null token throws at once, and a
 * missing token throws after the object closes.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddUserTokenDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AddUserTokenDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    /**
     * The capacity 37 is the exact length of the built name: 21 characters for the prefix, 15 for
     * the type name and 1 for the bracket.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AddUserTokenDto").append(')')
    }

    override fun fromJson(reader: JsonReader): AddUserTokenDto {
        var token: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If token appears more than once, the last value read is used.
        return AddUserTokenDto(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: AddUserTokenDto?) {
        // A null value is rejected, so callers that need null output must wrap this adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
