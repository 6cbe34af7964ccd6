/*
 * Converts between JSON objects and UserBundleEntitlement through Moshi. The fromJson method reads
 * the four keys in any order into nullable locals, passing strings to one shared adapter and both
 * dates to another. A JSON null fails as soon as it is read, and a missing key fails after the
 * object is closed. Unknown keys are skipped. The toJson method writes the four fields in a fixed
 * order.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.util.Date

class UserBundleEntitlementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserBundleEntitlement>() {
    /**
     * Positions in this list are the indexes matched in fromJson, so reordering it would swap
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("serviceLevel", "validBefore",
        "createdAt", "bundleId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "serviceLevel")

    /**
     * One adapter parses both validBefore and createdAt, so both use the same date format that the
     * Moshi instance provides.
     */
    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "validBefore")

    override fun toString(): String = "GeneratedJsonAdapter(" + "UserBundleEntitlement" + ")"

    override fun fromJson(reader: JsonReader): UserBundleEntitlement {
        var _serviceLevel: String? = null
        var _validBefore: Date? = null
        var _createdAt: Date? = null
        var _bundleId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for names not in options; a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> _serviceLevel = stringAdapter.fromJson(reader) ?: throw unexpectedNull("serviceLevel", "serviceLevel", reader)
                1 -> _validBefore = dateAdapter.fromJson(reader) ?: throw unexpectedNull("validBefore",
                    "validBefore", reader)
                2 -> _createdAt = dateAdapter.fromJson(reader) ?: throw unexpectedNull("createdAt", "createdAt", reader)
                3 -> _bundleId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("bundleId", "bundleId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each required field still null here means its key never appeared, which is reported as
        // missingProperty.
        return UserBundleEntitlement(
            serviceLevel = _serviceLevel ?: throw missingProperty("serviceLevel", "serviceLevel",
                reader),
            validBefore = _validBefore ?: throw missingProperty("validBefore", "validBefore",
                reader),
            createdAt = _createdAt ?: throw missingProperty("createdAt", "createdAt", reader),
            bundleId = _bundleId ?: throw missingProperty("bundleId", "bundleId", reader))
    }

    /**
     * A null entitlement cannot be written unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: UserBundleEntitlement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("serviceLevel")
        stringAdapter.toJson(writer, value_.serviceLevel)
        writer.name("validBefore")
        dateAdapter.toJson(writer, value_.validBefore)
        writer.name("createdAt")
        dateAdapter.toJson(writer, value_.createdAt)
        writer.name("bundleId")
        stringAdapter.toJson(writer, value_.bundleId)
        writer.endObject()
    }
}
