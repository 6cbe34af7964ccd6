/*
 * Converts BarcodeProduct to and from JSON with the keys code, total and items, none of them
 * required. An absent key and an explicit null both leave the property null, so an empty object {}
 * becomes BarcodeProduct(null, null, null). Each element of items is decoded by whatever adapter
 * the Moshi instance resolves for BarcodeItem. An exception from any element propagates and aborts
 * the whole read.
 */
package pdf.scanner.editor.cam.barcode.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class BarcodeProductJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BarcodeProduct>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "total", "items")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * The boxed Int lets total be null, but a JSON value that is not an integer still fails.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "total")

    private val nullableListOfBarcodeItemAdapter: JsonAdapter<List<BarcodeItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, BarcodeItem::class.java),
            emptySet(), "items")

    /**
     * Capacity 36 is 21 for GeneratedJsonAdapter( plus 14 for BarcodeProduct plus 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("BarcodeProduct").append(')')
    }

    public override fun fromJson(reader: JsonReader): BarcodeProduct {
        var code: String? = null
        var total: Int? = null
        var items: List<BarcodeItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = nullableStringAdapter.fromJson(reader)
                1 -> total = nullableIntAdapter.fromJson(reader)
                2 -> items = nullableListOfBarcodeItemAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BarcodeProduct(
            code = code,
            total = total,
            items = items,
        )
    }

    /**
     * All three keys are written in a fixed order; null properties rely on the writer's
     * serializeNulls setting to appear or be dropped.
     */
    public override fun toJson(writer: JsonWriter, value_: BarcodeProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.name("items")
        nullableListOfBarcodeItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
