/*
 * Declares scanning and lookup operations: decoding a QR code from a camera frame or a bitmap,
 * fetching product data for a code as a Result, and turning coordinates into an optional address
 * line. It is AutoCloseable.
 */
package pdf.scanner.editor.cam.barcode.domain

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import androidx.camera.core.ImageProxy
import com.ralberex.qrcode.engine.domain.QrCodeDto

interface BarcodeRepository : AutoCloseable {

    suspend fun getQrCode(size: Size, imageProxy: ImageProxy): QrCodeDto

    suspend fun getQrCode(bitmap: Bitmap): QrCodeDto

    suspend fun getBarcodeProduct(code: String): Result<BarcodeProduct>

    suspend fun getAddressLine(
        context: Context,
        lat: Double,
        lon: Double,
    ): Result<String?>
}
