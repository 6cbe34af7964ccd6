/*
 * Loads an image from a content Uri and halves its resolution by powers of two until it fits the
 * requested bounds. It returns the bitmap together with the sample size used, so callers can map
 * its pixels back to the source.
 */
package pdf.scanner.reader.online.pro.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * Decodes images at a power-of-two sample size that keeps them within the requested size.
 */
internal object BitmapUtils {

    class BitmapSampled(val bitmap: Bitmap, val sampleSize: Int)

    fun decodeSampledBitmap(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): BitmapSampled {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        /**
         * Doubles until both sides fit: a 4000x3000 image with 1000x1000 requested goes 1, 2, 4,
         * giving 1000x750.
         */
        while (bounds.outWidth / sampleSize > reqWidth || bounds.outHeight / sampleSize > reqHeight) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val bitmap = resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IllegalStateException("Failed to decode image: $uri")
        return BitmapSampled(bitmap, sampleSize)
    }
}
