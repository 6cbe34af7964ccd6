/*
 * Decodes an image Uri into a Bitmap whose longest side is at most maxImageSize, using
 * ImageDecoder on API 28 and later and BitmapUtils.decodeSampledBitmap on older versions.
 */
package pdf.scanner.reader.online.pro.crop

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Point
import android.net.Uri
import android.os.Build

fun Uri.toBitmap(context: Context, maxImageSize: Int = 1024): Bitmap {
    return this@toBitmap.let { uri ->
        val contentResolver = context.contentResolver
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, uri)) { decoder, info, _ ->
                val imageSize = Point(info.size.width, info.size.height)
                // Halve the resolution until the longest side fits within maxImageSize
                var sampleSize = 1
                // This uses integer division and powers of two. For example, a 3000x2000 image
                // with a limit of 1024 gives 3000, then 1500, then 750, so sampleSize ends at 4.
                while(maxOf(imageSize.x, imageSize.y) / sampleSize > maxImageSize) {
                    sampleSize *= 2
                }
                // The header listener runs before pixels are decoded, so the downscale is applied
                // during decoding.
                decoder.setTargetSampleSize(sampleSize)
            }
        } else {
            BitmapUtils.decodeSampledBitmap(context, uri, maxImageSize, maxImageSize).bitmap
        }
    }
}
