/*
 * Converts the JSON object for an Apple sign-in request to and from AppleSignInDto using Moshi.
 * fromJson walks the object's names once and matches each against options by index. It reads
 * values through the shared delegate adapters and rejects explicit nulls for non-null fields. It
 * then builds the DTO through the plain constructor, or, when locale or timezone is absent,
 * through a defaults constructor found by reflection and cached in constructorRef. toJson writes
 * all eight properties in a fixed order.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.OffsetDateTime

class AppleSignInDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppleSignInDto>() {
    /**
     * The order of these names fixes the index that selectName returns, so the when branches in
     * fromJson depend on it, and reordering the strings would break the mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customerId", "idToken",
        "fullName", "nonce", "audience", "createdAt", "locale", "timezone")

    /**
     * Shared by every non-null string field; reading through it can still yield null, which
     * fromJson turns into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "customerId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "fullName")

    private val nullableOffsetDateTimeAdapter: JsonAdapter<OffsetDateTime?> =
        moshi.adapter(OffsetDateTime::class.java, emptySet(), "createdAt")

    @Volatile
    private var constructorRef: Constructor<AppleSignInDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AppleSignInDto)"

    override fun fromJson(reader: JsonReader): AppleSignInDto {
        var customerId: String? = null
        var idToken: String? = null
        var fullName: String? = null
        var nonce: String? = null
        var audience: String? = null
        var createdAt: OffsetDateTime? = null
        var locale: String? = null
        var timezone: String? = null
        // Starts with every bit set; reading locale clears bit 6 (0x40) and reading timezone
        // clears bit 7 (0x80), so a bit still set marks an absent value whose constructor default
        // should apply.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    customerId = stringAdapter.fromJson(reader)
                    if (customerId == null) {
                        throw Util.unexpectedNull("customerId", "customerId", reader)
                    }
                }
                1 -> {
                    idToken = stringAdapter.fromJson(reader)
                    if (idToken == null) {
                        throw Util.unexpectedNull("idToken", "idToken", reader)
                    }
                }
                2 -> {
                    // An absent name and an explicit null both leave fullName null; no check is
                    // needed because the property is nullable.
                    fullName = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    nonce = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    audience = stringAdapter.fromJson(reader)
                    if (audience == null) {
                        throw Util.unexpectedNull("audience", "audience", reader)
                    }
                }
                5 -> {
                    createdAt = nullableOffsetDateTimeAdapter.fromJson(reader)
                }
                6 -> {
                    locale = stringAdapter.fromJson(reader)
                    if (locale == null) {
                        throw Util.unexpectedNull("locale", "locale", reader)
                    }
                    // $mask is inverted
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    timezone = stringAdapter.fromJson(reader)
                    if (timezone == null) {
                        throw Util.unexpectedNull("timezone", "timezone", reader)
                    }
                    // $mask is inverted
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()

        // -193 is -1 with bits 0x40 and 0x80 cleared, meaning both locale and timezone were read,
        // so the plain constructor works and the !! on them cannot fail. Example: if only locale
        // is present, the mask is -1 and not 0x40 = -65, which takes the else branch.
        if (mask0 == -193) {
            // These required fields have no default; an explicit null already failed inside the
            // loop, so a null here means the name never appeared in the object.
            if (customerId == null) {
                throw Util.missingProperty("customerId", "customerId", reader)
            }
            if (idToken == null) {
                throw Util.missingProperty("idToken", "idToken", reader)
            }
            if (audience == null) {
                throw Util.missingProperty("audience", "audience", reader)
            }
            return AppleSignInDto(customerId = customerId, idToken = idToken, fullName = fullName,
                    nonce = nonce, audience = audience, createdAt = createdAt, locale =
                    locale!!, timezone = timezone!!)
        } else {
            // The synthetic constructor takes the eight values, the mask and a trailing marker
            // parameter, for which null is passed below.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AppleSignInDto> = this.constructorRef ?:
            AppleSignInDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    OffsetDateTime::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            if (customerId == null) {
                throw Util.missingProperty("customerId", "customerId", reader)
            }
            if (idToken == null) {
                throw Util.missingProperty("idToken", "idToken", reader)
            }
            if (audience == null) {
                throw Util.missingProperty("audience", "audience", reader)
            }
            // locale or timezone may still be null here; its set mask bit tells the constructor to
            // use the default instead of the null.
            return localConstructor.newInstance(customerId, idToken, fullName, nonce,
                    audience, createdAt, locale, timezone, mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppleSignInDto?) {
        // Null values are rejected rather than written as JSON null; callers that need null must
        // go through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customerId")
        stringAdapter.toJson(writer, value_.customerId)
        writer.name("idToken")
        stringAdapter.toJson(writer, value_.idToken)
        writer.name("fullName")
        nullableStringAdapter.toJson(writer, value_.fullName)
        writer.name("nonce")
        nullableStringAdapter.toJson(writer, value_.nonce)
        writer.name("audience")
        stringAdapter.toJson(writer, value_.audience)
        writer.name("createdAt")
        nullableOffsetDateTimeAdapter.toJson(writer, value_.createdAt)
        writer.name("locale")
        stringAdapter.toJson(writer, value_.locale)
        writer.name("timezone")
        stringAdapter.toJson(writer, value_.timezone)
        writer.endObject()
    }
}
