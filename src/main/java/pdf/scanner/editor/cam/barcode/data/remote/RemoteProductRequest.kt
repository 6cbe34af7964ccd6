package pdf.scanner.editor.cam.barcode.data.remote

import com.squareup.moshi.JsonClass

/** The product look-up's request: the scanned barcode digits. */
@JsonClass(generateAdapter = true)
data class RemoteProductRequest(val code: String)
