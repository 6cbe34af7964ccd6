/*
 * Converts DocumentDto to and from a JSON object with twelve keys, using Moshi adapters fetched
 * once in the constructor. fromJson reads keys in any order into nullable locals. It builds the
 * DTO only after the whole object is consumed, so a missing required key is reported after
 * endObject. toJson writes every property in a fixed order. password is the only property allowed
 * to be null in either direction; every other key must be present and non-null.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.OffsetDateTime

class DocumentDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DocumentDto>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the branch
   * numbers in fromJson; a key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "provision", "key",
      "updatedAt", "version", "fileSize", "fileUrl", "createdAt", "password", "visibleName",
      "title", "description")

  /**
   * One String adapter serves all six non-null string properties: id, key, fileUrl, visibleName,
   * title and description.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val documentProvisionAdapter: JsonAdapter<DocumentProvision> =
      moshi.adapter(DocumentProvision::class.java, emptySet(), "provision")

  private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
      moshi.adapter(OffsetDateTime::class.java, emptySet(), "updatedAt")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "version")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "fileSize")

  /**
   * Same String type as stringAdapter, but its result is stored without a null check, which is
   * what lets password be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "password")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DocumentDto").append(')') }

  /**
   * Each key's value is parsed as soon as it is met; if a key occurs twice, the later value
   * overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): DocumentDto {
    // A null local means the key has not been seen yet; that state is checked only after the
    // object ends.
    var id: String? = null
    var provision: DocumentProvision? = null
    var key: String? = null
    var updatedAt: OffsetDateTime? = null
    var version: Int? = null
    var fileSize: Long? = null
    var fileUrl: String? = null
    var createdAt: OffsetDateTime? = null
    var password: String? = null
    var visibleName: String? = null
    var title: String? = null
    var description: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails here at once with unexpectedNull, rather
        // than later as a missing property.
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        1 -> provision = documentProvisionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("provision", "provision", reader)
        2 -> key = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("key", "key", reader)
        3 -> updatedAt = offsetDateTimeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("updatedAt", "updatedAt", reader)
        4 -> version = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("version", "version", reader)
        5 -> fileSize = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("fileSize", "fileSize", reader)
        6 -> fileUrl = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("fileUrl", "fileUrl", reader)
        7 -> createdAt = offsetDateTimeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("createdAt", "createdAt", reader)
        // Both a JSON null and an absent key leave password null.
        8 -> password = nullableStringAdapter.fromJson(reader)
        9 -> visibleName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("visibleName", "visibleName", reader)
        10 -> title = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("title", "title", reader)
        11 -> description = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("description", "description", reader)
        -1 -> {
          // Unknown keys and their values, including nested objects or arrays, are skipped so
          // extra fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required local still null here means its key never appeared, which throws via
    // Util.missingProperty naming that key.
    return DocumentDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        provision = provision ?: throw Util.missingProperty("provision", "provision", reader),
        key = key ?: throw Util.missingProperty("key", "key", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader),
        fileSize = fileSize ?: throw Util.missingProperty("fileSize", "fileSize", reader),
        fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "fileUrl", reader),
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
        password = password,
        visibleName = visibleName ?: throw Util.missingProperty("visibleName", "visibleName",
            reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: DocumentDto?) {
    // Nulls are rejected because this adapter always writes an object; wrap it with nullSafe() to
    // write a JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("provision")
    documentProvisionAdapter.toJson(writer, value_.provision)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("updatedAt")
    offsetDateTimeAdapter.toJson(writer, value_.updatedAt)
    writer.name("version")
    intAdapter.toJson(writer, value_.version)
    writer.name("fileSize")
    longAdapter.toJson(writer, value_.fileSize)
    writer.name("fileUrl")
    stringAdapter.toJson(writer, value_.fileUrl)
    writer.name("createdAt")
    offsetDateTimeAdapter.toJson(writer, value_.createdAt)
    // With Moshi's default writer settings a null password drops this name and value from the
    // output; with serializeNulls it is written as null.
    writer.name("password")
    nullableStringAdapter.toJson(writer, value_.password)
    writer.name("visibleName")
    stringAdapter.toJson(writer, value_.visibleName)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
