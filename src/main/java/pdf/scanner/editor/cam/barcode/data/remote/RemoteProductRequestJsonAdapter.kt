/*
 * Moshi adapter that maps RemoteProductRequest to and from a JSON object with one required string
 * field, code. Reading matches field names against a prebuilt options table and hands the value to
 * a String adapter. Writing emits only that single field.
 */
package pdf.scanner.editor.cam.barcode.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteProductRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteProductRequest>() {
  /**
   * selectName returns 0 for this name and -1 for any name not in the table.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "code")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RemoteProductRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): RemoteProductRequest {
    var code: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A code that is present but null fails at once. If code appears more than once, each
        // later value overwrites the earlier one, so the last value wins.
        0 -> code = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("code", "code", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object had no code key at all, so building the request fails here.
    return RemoteProductRequest(
        code = code ?: throw Util.missingProperty("code", "code", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteProductRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
