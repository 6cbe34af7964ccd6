/*
 * Implements the barcode repository by passing each request to one of three sources: reverse
 * geocoding goes to geo, product lookup to remote, and QR decoding to scanner. Geocoding and
 * product lookups return Result values, so callers handle errors without catching exceptions. QR
 * decoding returns the DTO directly and lets exceptions propagate.
 */
package pdf.scanner.editor.cam.barcode.data

import android.content.Context
import android.graphics.Bitmap
import android.util.Size

import androidx.camera.core.ImageProxy

import com.ralberex.qrcode.engine.QrCodeScannerDataSource
import com.ralberex.qrcode.engine.domain.QrCodeDto

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import pdf.scanner.editor.cam.barcode.data.geo.GeolocationDataSource
import pdf.scanner.editor.cam.barcode.data.remote.BarcodeRemoteDataSource
import pdf.scanner.editor.cam.barcode.data.remote.RemoteProductRequest
import pdf.scanner.editor.cam.barcode.domain.BarcodeProduct
import pdf.scanner.editor.cam.barcode.domain.BarcodeRepository

internal class BarcodeRepositoryImpl @Inject constructor(
    private val scanner: QrCodeScannerDataSource,
    private val remote: BarcodeRemoteDataSource,
    private val geo: GeolocationDataSource,
) : BarcodeRepository {

    /**
     * A failure from geo passes through unchanged, and a successful null address becomes "".
     */
    override suspend fun getAddressLine(context: Context, latitude: Double, longitude: Double): Result<String> =
        geo.getAddressLine(context, latitude, longitude).map { it.orEmpty() }

    /**
     * Any error from remote, including an Error, is turned into Result.failure. For example, a
     * network exception for code "123" yields failure(e).
     */
    override suspend fun getBarcodeProduct(code: String): Result<BarcodeProduct> {
        return try {
            Result.success(remote.getProduct(RemoteProductRequest(code)))
        } catch (e: Throwable) {
            // Cancellation must reach the caller instead of becoming a failed result
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    override suspend fun getQrCode(size: Size, imageProxy: ImageProxy): QrCodeDto = scanner.getQrCode(size, imageProxy)

    /**
     * Unconfined starts the scanner call on the caller's thread, and it keeps running there until
     * its first suspension.
     */
    override suspend fun getQrCode(bitmap: Bitmap): QrCodeDto = withContext(Dispatchers.Unconfined) {
        scanner.getQrCode(bitmap)
    }

    /**
     * Only the scanner is released here, while remote and geo are left as they are.
     */
    override fun close() {
        scanner.close()
    }
}
