/*
 * Reads and writes the single-field JSON object for CreateOTPVerificationDto with Moshi. fromJson
 * skips unknown names, requires number to be present and non-null, and then returns the DTO.
 * toJson writes the same single name back.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateOTPVerificationDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateOTPVerificationDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("number")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "number")

    override fun toString(): String = "GeneratedJsonAdapter(CreateOTPVerificationDto)"

    override fun fromJson(reader: JsonReader): CreateOTPVerificationDto {
        var number: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If number appears twice, the later value wins, because each read overwrites
                    // the variable.
                    number = stringAdapter.fromJson(reader)
                    if (number == null) {
                        throw Util.unexpectedNull("number", "number", reader)
                    }
                }
            }
        }
        reader.endObject()
        // An explicit null already failed inside the loop, so reaching here with null means the
        // name was never present; for example, {} throws missingProperty.
        if (number == null) {
            throw Util.missingProperty("number", "number", reader)
        }
        return CreateOTPVerificationDto(number)
    }

    override fun toJson(writer: JsonWriter, value_: CreateOTPVerificationDto?) {
        // Null input throws instead of writing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        stringAdapter.toJson(writer, value_.number)
        writer.endObject()
    }
}
