/*
 * Moshi model of a single product item. Title, description and category are required. Every other
 * field is nullable and comes out null when absent from the JSON.
 */
package pdf.scanner.editor.cam.barcode.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Codegen creates this adapter. If a required field is missing or null, parsing throws. The two
 * price fields are read from snake_case JSON names.
 */
@JsonClass(generateAdapter = true)
data class BarcodeItem(
    val title: String,
    val description: String,
    val brand: String?,
    val model: String?,
    val color: String?,
    val size: String?,
    val dimension: String?,
    val weight: String?,
    val category: String,
    val currency: String?,
    @Json(name = "lowest_recorded_price")
    val lowestRecordedPrice: Double?,
    @Json(name = "highest_recorded_price")
    val highestRecordedPrice: Double?,
    val images: List<String>?,
    val offers: List<BarcodeOffer>?,
    val elid: String?,
)
