/*
 * Maps between a JSON object and BarcodeItem in both directions, using a Moshi instance passed in
 * once. The constructor resolves one delegate adapter per value type, and fromJson and toJson
 * share those adapters and the options table. The table's index order must match the numbered
 * branches in fromJson. Reading collects fields into locals, skips unknown keys, then builds
 * BarcodeItem, failing when title, description or category is null or absent. Writing emits all
 * fifteen keys in a fixed order, using the same snake_case price names that reading expects.
 */
package pdf.scanner.editor.cam.barcode.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class BarcodeItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BarcodeItem>() {
    /**
     * Positions 0 to 14 here are the branch numbers in fromJson; inserting or reordering a name
     * without renumbering those branches would store values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "description",
            "brand", "model", "color", "size", "dimension", "weight", "category", "currency",
            "lowest_recorded_price", "highest_recorded_price", "images", "offers", "elid")

    /**
     * Shared by title, description and category; the trailing name only labels lookup errors and
     * does not limit which fields the adapter serves.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "brand")

    /**
     * javaObjectType asks for the boxed Double, so a JSON null reads as null instead of failing
     * the way a primitive double would.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "lowestRecordedPrice")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "images")

    private val nullableListOfBarcodeOfferAdapter: JsonAdapter<List<BarcodeOffer>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, BarcodeOffer::class.java),
            emptySet(), "offers")

    /**
     * Capacity 33 is exactly the length of GeneratedJsonAdapter(BarcodeItem): 21 for the prefix
     * with its parenthesis, plus 11 for the name, plus 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("BarcodeItem").append(')')
    }

    /**
     * A repeated key overwrites the earlier value, so the last occurrence wins. Optional fields
     * end up null whether their key is absent or holds null; for example
     * {"title":"Tea","description":"d","category":"Food","x":1} yields brand null, and x is
     * ignored.
     */
    public override fun fromJson(reader: JsonReader): BarcodeItem {
        var title: String? = null
        var description: String? = null
        var brand: String? = null
        var model: String? = null
        var color: String? = null
        var size: String? = null
        var dimension: String? = null
        var weight: String? = null
        var category: String? = null
        var currency: String? = null
        var lowestRecordedPrice: Double? = null
        var highestRecordedPrice: Double? = null
        var images: List<String>? = null
        var offers: List<BarcodeOffer>? = null
        var elid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required field fails at once with unexpectedNull, while
                // an absent one is caught only after the object is read, with missingProperty.
                0 -> title = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)
                1 -> description = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("description", "description", reader)
                2 -> brand = nullableStringAdapter.fromJson(reader)
                3 -> model = nullableStringAdapter.fromJson(reader)
                4 -> color = nullableStringAdapter.fromJson(reader)
                5 -> size = nullableStringAdapter.fromJson(reader)
                6 -> dimension = nullableStringAdapter.fromJson(reader)
                7 -> weight = nullableStringAdapter.fromJson(reader)
                8 -> category = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("category", "category", reader)
                9 -> currency = nullableStringAdapter.fromJson(reader)
                10 -> lowestRecordedPrice = nullableDoubleAdapter.fromJson(reader)
                11 -> highestRecordedPrice = nullableDoubleAdapter.fromJson(reader)
                12 -> images = nullableListOfStringAdapter.fromJson(reader)
                13 -> offers = nullableListOfBarcodeOfferAdapter.fromJson(reader)
                14 -> elid = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both skips are needed: skipping only the name would leave its value in the
                    // stream, to be misread as the next key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before validation, so required-field errors are thrown only
        // after the whole object has been read.
        reader.endObject()
        return BarcodeItem(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty("description", "description",
                    reader),
            brand = brand,
            model = model,
            color = color,
            size = size,
            dimension = dimension,
            weight = weight,
            category = category ?: throw Util.missingProperty("category", "category", reader),
            currency = currency,
            lowestRecordedPrice = lowestRecordedPrice,
            highestRecordedPrice = highestRecordedPrice,
            images = images,
            offers = offers,
            elid = elid,
        )
    }

    /**
     * Optional fields go through the nullable adapters; whether their nulls appear as JSON nulls
     * or are dropped depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: BarcodeItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value_.brand)
        writer.name("model")
        nullableStringAdapter.toJson(writer, value_.model)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)
        writer.name("size")
        nullableStringAdapter.toJson(writer, value_.size)
        writer.name("dimension")
        nullableStringAdapter.toJson(writer, value_.dimension)
        writer.name("weight")
        nullableStringAdapter.toJson(writer, value_.weight)
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.name("lowest_recorded_price")
        nullableDoubleAdapter.toJson(writer, value_.lowestRecordedPrice)
        writer.name("highest_recorded_price")
        nullableDoubleAdapter.toJson(writer, value_.highestRecordedPrice)
        writer.name("images")
        nullableListOfStringAdapter.toJson(writer, value_.images)
        writer.name("offers")
        nullableListOfBarcodeOfferAdapter.toJson(writer, value_.offers)
        writer.name("elid")
        nullableStringAdapter.toJson(writer, value_.elid)
        writer.endObject()
    }
}
