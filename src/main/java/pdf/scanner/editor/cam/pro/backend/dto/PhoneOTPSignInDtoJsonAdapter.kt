/*
 * Reads and writes PhoneOTPSignInDto as a flat JSON object of six members. fromJson collects each
 * member into a nullable local, chosen by its index in options, and skips unknown names. Only
 * after endObject does it check that id, number, code and createdAt were present. All strings
 * share one adapter, and createdAt goes through whatever OffsetDateTime adapter the Moshi instance
 * supplies. toJson writes all six members in a fixed order.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import android.icu.util.TimeZone
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.OffsetDateTime
import java.util.Locale

public class PhoneOTPSignInDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PhoneOTPSignInDto>() {
  /**
   * This order fixes the indices that selectName returns, so the when branches in fromJson must
   * follow it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "number", "code",
      "createdAt", "locale", "timezone")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
      moshi.adapter(OffsetDateTime::class.java, emptySet(), "createdAt")

  /**
   * Capacity 39 is the exact length of the result: a 21-character prefix, a 17-character type name
   * and a closing bracket.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PhoneOTPSignInDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): PhoneOTPSignInDto {
    var id: String? = null
    var number: String? = null
    var code: String? = null
    var createdAt: OffsetDateTime? = null
    var locale: String? = null
    var timezone: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, its last value wins, because each branch simply overwrites the
      // local.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                reader)
        1 -> number = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number",
                "number", reader)
        2 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                reader)
        3 -> createdAt = offsetDateTimeAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("createdAt", "createdAt", reader)
        4 -> locale = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale",
                "locale", reader)
        5 -> timezone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timezone",
                "timezone", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent locale or timezone falls back to the device defaults, as in the data class. An
    // explicit null for either one still throws in the loop above.
    return PhoneOTPSignInDto(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      number = number ?: throw Util.missingProperty("number", "number", reader),
      code = code ?: throw Util.missingProperty("code", "code", reader),
      createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
      locale = locale ?: Locale.getDefault().language,
      timezone = timezone ?: TimeZone.getDefault().id
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhoneOTPSignInDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Defaults are not left out: locale and timezone are written even when their values came from
    // the device.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("number")
    stringAdapter.toJson(writer, value_.number)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("createdAt")
    offsetDateTimeAdapter.toJson(writer, value_.createdAt)
    writer.name("locale")
    stringAdapter.toJson(writer, value_.locale)
    writer.name("timezone")
    stringAdapter.toJson(writer, value_.timezone)
    writer.endObject()
  }
}
