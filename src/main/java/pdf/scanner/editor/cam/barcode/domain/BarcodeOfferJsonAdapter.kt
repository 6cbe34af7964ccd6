/*
 * Converts BarcodeOffer to and from a JSON object whose five keys all map to required properties.
 * The string fields share one adapter and price uses a Double adapter, while the options order
 * fixes the branch numbers in fromJson. Unknown keys are skipped. An explicit null fails at once,
 * and an absent key fails after the object ends.
 */
package pdf.scanner.editor.cam.barcode.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class BarcodeOfferJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BarcodeOffer>() {
    private val options: JsonReader.Options = JsonReader.Options.of("merchant", "price", "currency",
            "link", "availability")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "merchant")

    /**
     * Double::class.java is the primitive double here, unlike the boxed lookup the item adapter
     * uses for its optional prices, because price is required.
     */
    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter(Double::class.java, emptySet(), "price")

    /**
     * Capacity 34 matches GeneratedJsonAdapter(BarcodeOffer): 21 plus 12 plus 1.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BarcodeOffer").append(')')
    }

    public override fun fromJson(reader: JsonReader): BarcodeOffer {
        var merchant: String? = null
        var price: Double? = null
        var currency: String? = null
        var link: String? = null
        var availability: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> merchant = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("merchant", "merchant", reader)
                1 -> price = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("price", "price", reader)
                2 -> currency = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("currency", "currency", reader)
                3 -> link = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("link", "link", reader)
                4 -> availability = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("availability", "availability", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments are evaluated top to bottom, so when several keys are absent the error
        // names the first one in this list; an object lacking both currency and link reports
        // currency.
        return BarcodeOffer(
            merchant = merchant ?: throw Util.missingProperty("merchant", "merchant", reader),
            price = price ?: throw Util.missingProperty("price", "price", reader),
            currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
            link = link ?: throw Util.missingProperty("link", "link", reader),
            availability = availability ?: throw Util.missingProperty("availability",
                    "availability", reader),
        )
    }

    /**
     * Every property is non-null, so each key is always written with a value; only a null offer
     * itself is rejected.
     */
    public override fun toJson(writer: JsonWriter, value_: BarcodeOffer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("merchant")
        stringAdapter.toJson(writer, value_.merchant)
        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)
        writer.name("currency")
        stringAdapter.toJson(writer, value_.currency)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("availability")
        stringAdapter.toJson(writer, value_.availability)
        writer.endObject()
    }
}
