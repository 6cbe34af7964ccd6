/*
 * Retrofit service that posts a product request body to v1/code and decodes the reply into a
 * BarcodeProduct.
 */
package pdf.scanner.editor.cam.barcode.data.remote

import pdf.scanner.editor.cam.barcode.domain.BarcodeProduct
import retrofit2.http.Body
import retrofit2.http.POST

interface BarcodeRemoteDataSource {

    @POST("v1/code")
    suspend fun getProduct(@Body request: RemoteProductRequest): BarcodeProduct
}
