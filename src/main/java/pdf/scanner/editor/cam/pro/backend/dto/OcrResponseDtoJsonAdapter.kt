/*
 * Converts between a JSON object with one string member, text, and OcrResponseDto. fromJson walks
 * the object's names, keeps the last text value and skips every other member, then builds the DTO.
 * toJson writes that single member back.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OcrResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OcrResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  /**
   * Capacity 36 is the exact length of the result: 21 characters of prefix, 14 for the type name
   * and 1 for the closing bracket.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("OcrResponseDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): OcrResponseDto {
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at once, while an absent key throws only after the
        // loop ends.
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OcrResponseDto(
      text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OcrResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
