/*
 * Converts DropboxSignInDto to and from JSON, letting the Kotlin defaults for locale and timezone
 * apply when those keys are absent. fromJson records in a bit mask which of the two keys it saw.
 * When both were present, it calls the primary constructor. Otherwise it calls Kotlin's
 * default-argument constructor through reflection, passing the mask so the unset properties take
 * their defaults. toJson always writes all five keys.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.OffsetDateTime

class DropboxSignInDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DropboxSignInDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("customerId", "accessToken",
      "createdAt", "locale", "timezone")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customerId")

  private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
      moshi.adapter(OffsetDateTime::class.java, emptySet(), "createdAt")

  /**
   * Caches the reflected constructor; Volatile makes a value stored by one thread visible to
   * others, and concurrent first calls only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DropboxSignInDto>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DropboxSignInDto").append(')') }

  override fun fromJson(reader: JsonReader): DropboxSignInDto {
    var customerId: String? = null
    var accessToken: String? = null
    var createdAt: OffsetDateTime? = null
    var locale: String? = null
    var timezone: String? = null
    // All bits start set; a set bit tells the default-argument constructor to use the default for
    // that parameter position.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> customerId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("customerId", "customerId", reader)
        1 -> accessToken = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("accessToken", "accessToken", reader)
        2 -> createdAt = offsetDateTimeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("createdAt", "createdAt", reader)
        3 -> {
          locale = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("locale", "locale", reader)
          // Clears bit 3, the position of locale among the constructor parameters.
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          timezone = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("timezone", "timezone", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 is -1 with bits 3 and 4 cleared, so this holds only when both locale and timezone
    // were read, which also makes the !! below succeed.
    if (mask0 == 0xffffffe7.toInt()) {
      return DropboxSignInDto(
          customerId = customerId ?: throw Util.missingProperty("customerId", "customerId", reader),
          accessToken = accessToken ?: throw Util.missingProperty("accessToken", "accessToken",
              reader),
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          locale = locale!!,
          timezone = timezone!!
        )
    } else {
      // Example: JSON with locale but no timezone leaves mask0 at 0xfffffff7, with bit 4 still
      // set, so this constructor fills timezone from TimeZone.getDefault().
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: DropboxSignInDto::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, OffsetDateTime::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Required properties are still checked first; the trailing null fills the
      // DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          customerId ?: throw Util.missingProperty("customerId", "customerId", reader),
          accessToken ?: throw Util.missingProperty("accessToken", "accessToken", reader),
          createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          locale,
          timezone,
          mask0,
          null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DropboxSignInDto?) {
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
}
