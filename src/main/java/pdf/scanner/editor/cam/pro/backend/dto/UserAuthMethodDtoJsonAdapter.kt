/*
 * Converts between JSON objects and UserAuthMethodDto through Moshi, handing each field to a
 * per-type adapter that is built once in the constructor. The fromJson method reads names in any
 * order, collects each value into a nullable local and builds the DTO only after the object is
 * closed, so an explicit JSON null and an absent key are reported as separate errors. The toJson
 * method writes all six fields in a fixed order. Keys not in the option list are dropped on read.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.time.OffsetDateTime

class UserAuthMethodDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserAuthMethodDto>() {
    /**
     * The order here defines the indexes that selectName returns, so it must stay in step with the
     * branches 0 to 5 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "type",
        "validated", "createdAt", "lastUsedAt", "provider")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "value")

    private val userAuthMethodValueTypeAdapter: JsonAdapter<UserAuthMethodValueType> =
        moshi.adapter(UserAuthMethodValueType::class.java, emptySet(), "type")

    /**
     * Uses the primitive boolean class, so the adapter reads a bare JSON true or false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "validated")

    /**
     * One adapter serves both createdAt and lastUsedAt.
     */
    private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
        moshi.adapter(OffsetDateTime::class.java, emptySet(), "createdAt")

    private val authProviderAdapter: JsonAdapter<AuthProvider> =
        moshi.adapter(AuthProvider::class.java, emptySet(), "provider")

    override fun toString(): String = "GeneratedJsonAdapter(" + "UserAuthMethodDto" + ")"

    override fun fromJson(reader: JsonReader): UserAuthMethodDto {
        // The local _value_ collects the "value" field and _value collects the "type" field; all
        // stay null until their key is seen.
        var _value_: String? = null
        var _value: UserAuthMethodValueType? = null
        var _validated: Boolean? = null
        var _createdAt: OffsetDateTime? = null
        var _lastUsedAt: OffsetDateTime? = null
        var _provider: AuthProvider? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Matching against prebuilt options avoids allocating a string per name; if a key
            // appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // A JSON null for a non-null property fails right away, before the rest of the
                // object is read.
                0 -> _value_ = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("value__", "value", reader)
                1 -> _value = userAuthMethodValueTypeAdapter.fromJson(reader) ?: throw unexpectedNull("type",
                    "type", reader)
                2 -> _validated = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("validated", "validated",
                    reader)
                3 -> _createdAt = offsetDateTimeAdapter.fromJson(reader) ?: throw unexpectedNull("createdAt",
                    "createdAt",
                    reader)
                4 -> _lastUsedAt = offsetDateTimeAdapter.fromJson(reader) ?: throw unexpectedNull("lastUsedAt",
                    "lastUsedAt",
                    reader)
                5 -> _provider = authProviderAdapter.fromJson(reader) ?: throw unexpectedNull("provider",
                    "provider", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property is required: for example, an object with five valid keys but no
        // "provider" throws missingProperty here.
        return UserAuthMethodDto(
            value = _value_ ?: throw missingProperty("value__", "value", reader),
            type = _value ?: throw missingProperty("type", "type", reader),
            validated = _validated ?: throw missingProperty("validated","validated", reader),
            createdAt = _createdAt ?: throw missingProperty("createdAt","createdAt", reader),
            lastUsedAt = _lastUsedAt ?: throw missingProperty("lastUsedAt","lastUsedAt", reader),
            provider = _provider ?: throw missingProperty("provider", "provider", reader))
    }

    /**
     * A null DTO is rejected, so callers that need to write null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: UserAuthMethodDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("type")
        userAuthMethodValueTypeAdapter.toJson(writer, value_.type)
        writer.name("validated")
        booleanAdapter.toJson(writer, value_.validated)
        writer.name("createdAt")
        offsetDateTimeAdapter.toJson(writer, value_.createdAt)
        writer.name("lastUsedAt")
        offsetDateTimeAdapter.toJson(writer, value_.lastUsedAt)
        writer.name("provider")
        authProviderAdapter.toJson(writer, value_.provider)
        writer.endObject()
    }
}
