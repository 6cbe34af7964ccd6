/*
 * Converts UserDto objects to and from JSON with Moshi, handing each field to a type-specific
 * adapter taken from the Moshi instance at construction. Reading matches every key against a fixed
 * name table by position and stores values in local nullable variables. The UserDto is built only
 * after the object ends, so required fields can be checked for absence in one place. Writing emits
 * the ten keys in a fixed order and rejects a null UserDto.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.OffsetDateTime

class UserDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserDto>() {
  /**
   * Order matters: selectName returns the position in this list, so id is 0 and country is 9, and
   * the when branches in fromJson depend on these exact positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "avatarUrl",
      "avatarVersion", "createdAt", "locale", "timezone", "authMethods", "totalSize", "country")

  /**
   * Shared by the required id and name fields; the last argument only names the property in Moshi
   * error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Shared by the optional avatarUrl, locale, timezone and country fields, where a JSON null is
   * accepted.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarUrl")

  /**
   * Shared by avatarVersion and totalSize.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "avatarVersion")

  private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
      moshi.adapter(OffsetDateTime::class.java, emptySet(), "createdAt")

  private val listOfUserAuthMethodDtoAdapter: JsonAdapter<List<UserAuthMethodDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserAuthMethodDto::class.java),
      emptySet(), "authMethods")

  /**
   * Capacity 29 is the exact length of the result, GeneratedJsonAdapter(UserDto).
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("UserDto").append(')') }

  /**
   * Keys may come in any order. A required key that is present with a null value fails at once
   * through unexpectedNull, while a required key that never appears fails only after endObject
   * through missingProperty. Example: {"id":"a","name":"b"} gets through the loop, then throws for
   * avatarVersion, the first missing required argument in constructor order.
   */
  override fun fromJson(reader: JsonReader): UserDto {
    var id: String? = null
    var name: String? = null
    var avatarUrl: String? = null
    var avatarVersion: Int? = null
    var createdAt: OffsetDateTime? = null
    var locale: String? = null
    var timezone: String? = null
    var authMethods: List<UserAuthMethodDto>? = null
    var totalSize: Int? = null
    var country: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key simply overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "name", reader)
        // An explicit null and an absent key both leave avatarUrl null.
        2 -> avatarUrl = nullableStringAdapter.fromJson(reader)
        3 -> avatarVersion = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("avatarVersion", "avatarVersion", reader)
        4 -> createdAt = offsetDateTimeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("createdAt", "createdAt", reader)
        5 -> locale = nullableStringAdapter.fromJson(reader)
        6 -> timezone = nullableStringAdapter.fromJson(reader)
        7 -> authMethods = listOfUserAuthMethodDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("authMethods", "authMethods", reader)
        8 -> totalSize = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("totalSize", "totalSize", reader)
        9 -> country = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown key and its value must be consumed, or the next hasNext would stand
          // on the leftover value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatarUrl = avatarUrl,
        avatarVersion = avatarVersion ?: throw Util.missingProperty("avatarVersion", "avatarVersion", reader),
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
        locale = locale,
        timezone = timezone,
        authMethods = authMethods ?: throw Util.missingProperty("authMethods", "authMethods", reader),
        totalSize = totalSize ?: throw Util.missingProperty("totalSize", "totalSize", reader),
        country = country
    )
  }

  /**
   * Keys come out in the same order as options; whether null optional fields appear in the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: UserDto?) {
    if (value_ == null) {
      // A null UserDto is refused outright; callers needing JSON null must use the nullSafe
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("avatarVersion")
    intAdapter.toJson(writer, value_.avatarVersion)
    writer.name("createdAt")
    offsetDateTimeAdapter.toJson(writer, value_.createdAt)
    writer.name("locale")
    nullableStringAdapter.toJson(writer, value_.locale)
    writer.name("timezone")
    nullableStringAdapter.toJson(writer, value_.timezone)
    writer.name("authMethods")
    listOfUserAuthMethodDtoAdapter.toJson(writer, value_.authMethods)
    writer.name("totalSize")
    intAdapter.toJson(writer, value_.totalSize)
    writer.name("country")
    nullableStringAdapter.toJson(writer, value_.country)
    writer.endObject()
  }
}
