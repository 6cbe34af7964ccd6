/*
 * Holds a code, a total and a list of items, each of which may be null.
 */
package pdf.scanner.editor.cam.barcode.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BarcodeProduct(
    val code: String?,
    val total: Int?,
    val items: List<BarcodeItem>?
)
