/*
 * Holds one merchant's offer; all five fields are required, and price is a Double.
 */
package pdf.scanner.editor.cam.barcode.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BarcodeOffer(
    val merchant: String,
    val price: Double,
    val currency: String,
    val link: String,
    val availability: String
)
