/*
 * Reads and writes TikTokSignInDto as a JSON object with seven named fields. fromJson collects
 * each field into a local variable and tracks which defaulted fields appeared in a bit mask. After
 * the object closes, it calls the primary constructor, or calls a cached reflective defaults
 * constructor when locale or timezone is missing. Required fields that are absent or null throw.
 * toJson always writes all seven fields in a fixed order.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.OffsetDateTime

@Suppress("unused", "UNCHECKED_CAST")
class TikTokSignInDtoJsonAdapter(moshi: Moshi) : JsonAdapter<pdf.scanner.editor.cam.pro.backend.dto.TikTokSignInDto>() {
    /**
     * Cached defaults constructor, looked up on the first decode that lacks a defaulted field;
     * concurrent first calls may each look it up, and the last write is kept.
     */
    @Volatile private var constructorRef: Constructor<pdf.scanner.editor.cam.pro.backend.dto.TikTokSignInDto>? = null

    /**
     * selectName returns the index in this list, so the when branches in fromJson depend on this
     * order: 0 is customerId through 6 createdAt.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "customerId",
        "code",
        "pcke",
        "redirectUri",
        "locale",
        "timezone",
        "createdAt"
    )
    /**
     * One String adapter is shared by all six string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "customerId")
    /**
     * Moshi has no built-in OffsetDateTime adapter, so this lookup needs one registered on the
     * Moshi instance passed in.
     */
    private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> = moshi.adapter<OffsetDateTime>(OffsetDateTime::class.java, emptySet(), "createdAt")

    override fun toString(): String = "GeneratedJsonAdapter(TikTokSignInDto)"

    override fun fromJson(reader: JsonReader): pdf.scanner.editor.cam.pro.backend.dto.TikTokSignInDto? {
        var customerId: String? = null
        var code: String? = null
        var pcke: String? = null
        var redirectUri: String? = null
        var locale: String? = null
        var timezone: String? = null
        var createdAt: OffsetDateTime? = null
        // Starts with every bit set, and a set bit tells the defaults constructor to compute that
        // parameter; bit 4 is locale and bit 5 is timezone, matching their parameter positions.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for any field throws instead of being stored, and a repeated key
                // overwrites the earlier value.
                0 -> customerId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "customerId",
                        "customerId",
                        reader,
                    )
                1 -> code = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "code",
                        "code",
                        reader,
                    )
                2 -> pcke = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "pcke",
                        "pcke",
                        reader,
                    )
                3 -> redirectUri = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "redirectUri",
                        "redirectUri",
                        reader,
                    )
                4 -> {
                    locale = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "locale",
                            "locale",
                            reader,
                        )
                    // Clears bit 4 (0x10) so locale is taken as given rather than defaulted.
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    timezone = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "timezone",
                            "timezone",
                            reader,
                        )
                    // Clears bit 5 (0x20) for timezone; with both fields present, -1 becomes
                    // 0xffffffcf.
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> createdAt = offsetDateTimeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "createdAt",
                        "createdAt",
                        reader,
                    )
            }
        }
        // Required fields are checked only after the whole object has been consumed.
        reader.endObject()
        // Both defaulted fields (locale, timezone) were present in the JSON
        if (mask0 == 0xffffffcf.toInt()) {
            // Both defaulted fields were read, so the ordinary constructor runs; the casts hold
            // because each bit was cleared only after a non-null assignment.
            return pdf.scanner.editor.cam.pro.backend.dto.TikTokSignInDto(
                customerId = customerId ?: throw com.squareup.moshi.internal.Util.missingProperty("customerId", "customerId", reader),
                code = code ?: throw com.squareup.moshi.internal.Util.missingProperty("code", "code", reader),
                pcke = pcke ?: throw com.squareup.moshi.internal.Util.missingProperty("pcke", "pcke", reader),
                redirectUri = redirectUri ?: throw com.squareup.moshi.internal.Util.missingProperty("redirectUri", "redirectUri", reader),
                locale = locale as kotlin.String,
                timezone = timezone as kotlin.String,
                createdAt = createdAt ?: throw com.squareup.moshi.internal.Util.missingProperty("createdAt", "createdAt", reader)
            )
        } else {
            // The parameters are the seven fields, then the int mask and the marker, which is the
            // shape Kotlin gives a constructor with default arguments.
            val localConstructor: Constructor<pdf.scanner.editor.cam.pro.backend.dto.TikTokSignInDto>? = this.constructorRef
                ?: pdf.scanner.editor.cam.pro.backend.dto.TikTokSignInDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, OffsetDateTime::class.java, Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: JSON with locale but no timezone leaves mask0 = 0xffffffef, so bit 5 stays
            // set and the constructor fills timezone from TimeZone.getDefault().id while keeping
            // the given locale; the trailing null fills the marker parameter.
            return localConstructor!!.newInstance(
                customerId ?: throw com.squareup.moshi.internal.Util.missingProperty("customerId", "customerId", reader),
                code ?: throw com.squareup.moshi.internal.Util.missingProperty("code", "code", reader),
                pcke ?: throw com.squareup.moshi.internal.Util.missingProperty("pcke", "pcke", reader),
                redirectUri ?: throw com.squareup.moshi.internal.Util.missingProperty("redirectUri", "redirectUri", reader),
                locale,
                timezone,
                createdAt ?: throw com.squareup.moshi.internal.Util.missingProperty("createdAt", "createdAt", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: pdf.scanner.editor.cam.pro.backend.dto.TikTokSignInDto?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, defaults included, so reading this output back takes the primary
        // constructor path.
        writer.beginObject()
        writer.name("customerId")
        stringAdapter.toJson(writer, value_.customerId)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("pcke")
        stringAdapter.toJson(writer, value_.pcke)
        writer.name("redirectUri")
        stringAdapter.toJson(writer, value_.redirectUri)
        writer.name("locale")
        stringAdapter.toJson(writer, value_.locale)
        writer.name("timezone")
        stringAdapter.toJson(writer, value_.timezone)
        writer.name("createdAt")
        offsetDateTimeAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }
}
