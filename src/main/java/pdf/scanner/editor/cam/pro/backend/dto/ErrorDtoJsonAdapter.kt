/*
 * Reads and writes ErrorDto as a JSON object with a single required error string; other keys are
 * skipped on read.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "error")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ErrorDto").append(')') }

  override fun fromJson(reader: JsonReader): ErrorDto {
    var error: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here with unexpectedNull; an absent key fails after endObject with
        // missingProperty.
        0 -> error = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("error", "error", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ErrorDto(
        error = error ?: throw Util.missingProperty("error", "error", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: ErrorDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes exactly one key, so a round trip drops any extra fields the input had.
    writer.beginObject()
    writer.name("error")
    stringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
