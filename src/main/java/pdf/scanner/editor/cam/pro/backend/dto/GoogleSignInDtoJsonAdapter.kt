/*
 * Converts GoogleSignInDto to and from a JSON object with keys customerId, idToken, createdAt,
 * locale and timezone, handing each value to an adapter obtained from the Moshi instance. fromJson
 * collects fields into nullable locals and records in a bitmask which defaulted fields were read.
 * It then builds the object through the normal constructor or through Kotlin's synthetic defaults
 * constructor, which is cached in constructorRef after its first lookup. toJson writes all five
 * fields back in a fixed order.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.OffsetDateTime

class GoogleSignInDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GoogleSignInDto>() {
  /**
   * The key order fixes the indices selectName returns: 0 for customerId through 4 for timezone,
   * and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customerId", "idToken",
      "createdAt", "locale", "timezone")

  /**
   * Shared by all four String fields, not only customerId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customerId")

  private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
      moshi.adapter(OffsetDateTime::class.java, emptySet(), "createdAt")

  /**
   * Set by the first parse that lacks locale or timezone and reused by later such parses, so the
   * reflective lookup is not repeated each time.
   */
  @Volatile
  private var constructorRef: Constructor<GoogleSignInDto>? = null

  override fun fromJson(reader: JsonReader): GoogleSignInDto {
    // Starts with all bits set. Bit 0x8 stands for locale and bit 0x10 for timezone, matching
    // their constructor positions 3 and 4, and a set bit means that parameter takes its default.
    var _mask0 = -1
    reader.beginObject()
    var customerId: String? = null
    var idToken: String? = null
    var createdAt: OffsetDateTime? = null
    var locale: String? = null
    var timezone: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws at once, while a repeated key simply overwrites the
          // earlier value.
          customerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerId",
              "customerId", reader)
        }
        1 -> {
          idToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idToken", "idToken",
              reader)
        }
        2 -> {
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
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing 0x8 and 0x10 from -1 gives 0xffffffe7, so locale and timezone were both read and
    // the !! below cannot fail.
    if (_mask0 == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GoogleSignInDto(
          customerId = customerId ?: throw Util.missingProperty("customerId", "customerId", reader),
          idToken = idToken ?: throw Util.missingProperty("idToken", "idToken", reader),
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          locale = locale!!,
          timezone = timezone!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GoogleSignInDto> = this.constructorRef ?:
          GoogleSignInDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          OffsetDateTime::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Absent required fields still throw missingProperty here. For the defaulted fields the mask
      // decides: with only locale present the mask is 0xfffffff7, bit 0x10 stays set, and timezone
      // comes from TimeZone.getDefault().id while the null passed for it is ignored. The trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
          customerId ?: throw Util.missingProperty("customerId", "customerId", reader),
          idToken ?: throw Util.missingProperty("idToken", "idToken", reader),
          createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          locale,
          timezone,
          _mask0,
          null
      )
    }
  }

  /**
   * Writes every field, defaults included, so reading the output back uses the stored locale and
   * timezone rather than the reader's own defaults.
   */
  override fun toJson(writer: JsonWriter, value_: GoogleSignInDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customerId")
    stringAdapter.toJson(writer, value_.customerId)
    writer.name("idToken")
    stringAdapter.toJson(writer, value_.idToken)
    writer.name("createdAt")
    offsetDateTimeAdapter.toJson(writer, value_.createdAt)
    writer.name("locale")
    stringAdapter.toJson(writer, value_.locale)
    writer.name("timezone")
    stringAdapter.toJson(writer, value_.timezone)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(GoogleSignInDto)"
}
