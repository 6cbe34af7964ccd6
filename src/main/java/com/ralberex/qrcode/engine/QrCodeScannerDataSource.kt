/*
 * Turns a camera frame or a still bitmap into a QrCodeDto. CodeEngine analyses the image, the
 * first barcode it finds is parsed by BarcodeParser, and that barcode's bounding box is kept with
 * the bitmap. Both overloads run on Dispatchers.Unconfined and check for cancellation before
 * analysing. Closing forwards to the converter that both overloads share.
 */
package com.ralberex.qrcode.engine

import android.content.res.Resources
import android.graphics.Bitmap
import android.util.Size

import androidx.camera.core.ImageProxy

import com.ralberex.qrcode.engine.domain.QrCodeDto

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class QrCodeScannerDataSource @Inject constructor(private val converter: CodeEngine,
                                                  private val parser: BarcodeParser) : AutoCloseable {

    /**
     * A camera frame that the 3-second debounce drops or that has no barcode throws CancellationException,
     * the same type coroutine cancellation uses.
     */
    suspend fun getQrCode(size: Size, imageProxy: ImageProxy): QrCodeDto =
        withContext(Dispatchers.Unconfined) {
            // Throws right away if the caller's coroutine was cancelled before analysis starts.
            ensureActive()
            // Three seconds is passed as 3000 ms.
            val qrCodeDto = converter.analyze(imageProxy, size,
                debounceMillis = TimeUnit.SECONDS.toMillis(3)) ?: throw CancellationException()
            // Only the first detected barcode is used, and any others in the frame are dropped.
            val code = qrCodeDto.barcodes.firstOrNull() ?: throw CancellationException()
            return@withContext QrCodeDto(
                qrCodeDto.bitmap,
                parser.parseCode(code),
                code.boundingBox
            )
        }

    /**
     * Unlike the camera path, a bitmap with no barcode throws Resources.NotFoundException instead
     * of CancellationException.
     */
    suspend fun getQrCode(bitmap: Bitmap): QrCodeDto =
        withContext(Dispatchers.Unconfined) {
            ensureActive()
            val qrCodeDto = converter.analyze(bitmap)
            val code = qrCodeDto.barcodes.firstOrNull() ?: throw Resources.NotFoundException("QR code not found")
            return@withContext QrCodeDto(
                qrCodeDto.bitmap,
                parser.parseCode(code),
                code.boundingBox
            )
        }

    override fun close() {
        converter.close()
    }
}
