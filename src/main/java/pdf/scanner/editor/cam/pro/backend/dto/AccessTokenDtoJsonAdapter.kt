/*
 * Converts AccessTokenDto to and from a JSON object with the fields accessToken and user. Each
 * value goes through a String or UserDto adapter that is taken from the Moshi instance once, at
 * construction. Reading stores each known field in a nullable local and skips unknown fields. The
 * DTO is built only after the object closes, so the order of fields in the input does not matter.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccessTokenDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AccessTokenDto>() {
    /**
     * selectName returns 0 for accessToken, 1 for user and -1 for any other name, following this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accessToken","user")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "accessToken")

    private val userDtoAdapter: JsonAdapter<UserDto> =
        moshi.adapter(UserDto::class.java, emptySet(), "user")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AccessTokenDto").append(')')
    }

    override fun fromJson(reader: JsonReader): AccessTokenDto {
        var accessToken: String? = null
        var user: UserDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field throws at once instead of waiting for the
                // missing-property check.
                0 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
                        "accessToken", reader)
                1 -> user = userDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent field throws here, and a field that appears twice keeps its last value.
        return AccessTokenDto(
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "accessToken", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: AccessTokenDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accessToken")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("user")
        userDtoAdapter.toJson(writer, value.user)
        writer.endObject()
    }
}
