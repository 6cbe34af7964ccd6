/*
 * Reads and writes MicrosoftSignInDto as a JSON object with keys customerId, accessToken,
 * createdAt, locale and timezone, using String and OffsetDateTime adapters taken from the Moshi
 * instance. During fromJson, each recognised key fills a nullable local, and reading locale or
 * timezone clears that field's bit in a mask. After the object closes, the mask chooses between
 * the plain constructor and the reflective defaults constructor kept in constructorRef. toJson
 * emits the five fields in declaration order.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.OffsetDateTime

class MicrosoftSignInDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MicrosoftSignInDto>() {
  /**
   * The position of each key is the index selectName returns. Unknown keys yield -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customerId", "accessToken",
      "createdAt", "locale", "timezone")

  /**
   * Used for every String field, including accessToken, locale and timezone.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customerId")

  private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
      moshi.adapter(OffsetDateTime::class.java, emptySet(), "createdAt")

  /**
   * Looked up lazily the first time a defaulted field is missing, then reused by later parses.
   */
  @Volatile
  private var constructorRef: Constructor<MicrosoftSignInDto>? = null

  override fun fromJson(reader: JsonReader): MicrosoftSignInDto {
    // All ones at the start. Bit 0x8 tracks locale and 0x10 tracks timezone (parameters 3 and 4),
    // and a bit still set at the end tells the defaults constructor to compute that value.
    var _mask0 = -1
    reader.beginObject()
    var customerId: String? = null
    var accessToken: String? = null
    var createdAt: OffsetDateTime? = null
    var locale: String? = null
    var timezone: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          customerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerId",
              "customerId", reader)
        }
        1 -> {
          accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
              "accessToken", reader)
        }
        2 -> {
          // A JSON null for any field throws unexpectedNull immediately, and a duplicate key
          // replaces the earlier value.
          createdAt = offsetDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
              "createdAt", reader)
        }
        3 -> {
          locale = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale", "locale",
              reader)
          _mask0 = _mask0 and 0x00000008.inv()
        }
        4 -> {
          timezone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timezone",
              "timezone", reader)
          _mask0 = _mask0 and 0x00000010.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, nested objects included, are consumed so the loop
          // stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xffffffe7 only when both defaulted bits were cleared, so locale and
    // timezone are non-null here.
    if (_mask0 == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MicrosoftSignInDto(
          customerId = customerId ?: throw Util.missingProperty("customerId", "customerId", reader),
          accessToken = accessToken ?: throw Util.missingProperty("accessToken", "accessToken",
              reader),
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          locale = locale!!,
          timezone = timezone!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MicrosoftSignInDto> = this.constructorRef ?:
          MicrosoftSignInDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          OffsetDateTime::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Missing required fields throw missingProperty before the call. For example, if only
      // timezone was sent, the mask is 0xffffffef, bit 0x8 remains set, and locale becomes
      // Locale.getDefault().language. The final null fills the marker parameter.
      return localConstructor.newInstance(
          customerId ?: throw Util.missingProperty("customerId", "customerId", reader),
          accessToken ?: throw Util.missingProperty("accessToken", "accessToken", reader),
          createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          locale,
          timezone,
          _mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, so nullable use needs the nullSafe wrapper
   * named in the message.
   */
  override fun toJson(writer: JsonWriter, value_: MicrosoftSignInDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customerId")
    stringAdapter.toJson(writer, value_.customerId)
    writer.name("accessToken")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.name("createdAt")
    offsetDateTimeAdapter.toJson(writer, value_.createdAt)
    writer.name("locale")
    stringAdapter.toJson(writer, value_.locale)
    writer.name("timezone")
    stringAdapter.toJson(writer, value_.timezone)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MicrosoftSignInDto)"
}
