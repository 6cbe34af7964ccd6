/*
 * Scans camera frames or bitmaps for barcodes with an ML Kit scanner client and wraps each result
 * list together with the bitmap it came from. The frame path always closes the ImageProxy. It
 * skips work during a debounce window after the last frame that found codes. Otherwise it crops
 * the centre of the frame to the given size and rotates it before scanning. The scanner lives as
 * long as this object and is released in close.
 */
package com.ralberex.qrcode.engine

import android.graphics.Bitmap
import android.util.Size
import androidx.camera.core.ImageProxy
import com.ralberex.qrcode.engine.domain.BarCodeDto
import com.ralberex.qrcode.engine.util.rotate
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

class CodeEngine @Inject constructor() : AutoCloseable {

    private val scanner = BarcodeScanning.getClient()
    private var lastSuccessState = 0L

    suspend fun analyze(
        imageProxy: ImageProxy,
        frame: Size,
        debounceMillis: Long,
    ): BarCodeDto? = imageProxy.use {
        // Inside the window no scan runs and null is returned. For example, with debounceMillis
        // 1000 and a success at 5000 ms, a frame at 5600 ms is skipped and one at 6000 ms is
        // scanned.
        if (System.currentTimeMillis() - lastSuccessState < debounceMillis) return@use null

        // A proxy without an underlying image returns null and does not move the debounce window.
        imageProxy.image ?: return@use null

        val bitmap: Bitmap = imageToBitmap(imageProxy, frame)

        // A frame with a code starts the debounce window.
        return@use analyze(bitmap).also {
            if (it.barcodes.isNotEmpty()) lastSuccessState = System.currentTimeMillis()
        }
    }

    suspend fun analyze(bitmap: Bitmap): BarCodeDto {
        // Rotation 0 is passed because frame bitmaps are already rotated by imageToBitmap.
        val image = InputImage.fromBitmap(bitmap, 0)

        return scanner.process(image).await()
            .let { list ->
                BarCodeDto(
                    bitmap = bitmap,
                    barcodes = list
                )
            }

    }


    private fun imageToBitmap(
        imageProxy: ImageProxy,
        frame: Size,
        downScaleFactor: Float = 1.0f
    ): Bitmap = imageProxy.let { image ->
        val rotationDegrees = image.imageInfo.rotationDegrees

        val bitmap: Bitmap = image.toBitmap()

        val bitmapWidth: Int = bitmap.width
        val bitmapHeight: Int = bitmap.height

        // The frame's height becomes the crop height and its width the crop width, centred on the
        // bitmap. For example, a 1280x720 bitmap and a 400x300 frame give left 440, right 840, top
        // 210, bottom 510, which is a 400x300 crop. createBitmap throws if this region extends
        // past the bitmap.
        val imageViewWidth: Int = (frame.height / downScaleFactor).toInt()
        val imageViewHeight: Int = (frame.width / downScaleFactor).toInt()

        val cutLeft: Int = bitmapWidth / 2 - imageViewHeight / 2
        val cutRight: Int = bitmapWidth / 2 + imageViewHeight / 2
        val cutTop: Int = bitmapHeight / 2 - imageViewWidth / 2
        val cutBottom: Int = bitmapHeight / 2 + imageViewWidth / 2

        val cropped: Bitmap = Bitmap.createBitmap(bitmap, cutLeft, cutTop, cutRight - cutLeft, cutBottom - cutTop)

         rotate(cropped, rotationDegrees)
    }

    /**
     * Releases the scanner client; analyze should not be called after this.
     */
    override fun close() {
        scanner.close()
    }
}
