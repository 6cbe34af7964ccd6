package pdf.scanner.editor.cam.base.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.util.Size
import kotlin.math.max
import kotlin.math.roundToInt
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.MatOfByte
import org.opencv.core.MatOfPoint2f
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc

/**
 * The size of a width x height image shrunk, aspect ratio kept, to fit maxWidth x maxHeight. A
 * size that already fits is returned unchanged.
 */
fun getScaledSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int): Size {
    if (width <= 0 || height <= 0) return Size(max(width, 0), max(height, 0))
    val scale = minOf(1f, maxWidth.toFloat() / width, maxHeight.toFloat() / height)
    return Size(max(1, (width * scale).roundToInt()), max(1, (height * scale).roundToInt()))
}

/** [getScaledSize] for the image at [uri], read from its header only. */
fun getScaledSize(context: Context, uri: Uri, maxWidth: Int, maxHeight: Int): Size {
    val bounds = decodeBounds(context, uri)
    return getScaledSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight)
}

private fun decodeBounds(context: Context, uri: Uri): BitmapFactory.Options {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    return options
}

/**
 * The image at [uri] as a bitmap fitted, aspect ratio kept, to width x height, with the image's own
 * size. Null when the image can't be read.
 */
fun Context.getScaledBitmap(uri: Uri, width: Int, height: Int): BitmapWithDimens? {
    val bounds = decodeBounds(this, uri)
    val originalWidth = bounds.outWidth
    val originalHeight = bounds.outHeight
    if (originalWidth <= 0 || originalHeight <= 0 || width <= 0 || height <= 0) return null

    // Decode at the smallest power-of-two reduction that still covers the requested size.
    var sampleSize = 1
    while (originalWidth / (sampleSize * 2) >= width && originalHeight / (sampleSize * 2) >= height) {
        sampleSize *= 2
    }
    val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
    val decoded = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        ?: return null

    val scale = minOf(width.toFloat() / originalWidth, height.toFloat() / originalHeight)
    val targetWidth = max(1, (originalWidth * scale).roundToInt())
    val targetHeight = max(1, (originalHeight * scale).roundToInt())
    val bitmap = if (decoded.width == targetWidth && decoded.height == targetHeight) decoded
    else Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true).also {
        if (it !== decoded) decoded.recycle()
    }
    return BitmapWithDimens(bitmap, originalWidth, originalHeight)
}

@JvmName("getScaledBitmapOf")
fun getScaledBitmap(context: Context, uri: Uri, width: Int, height: Int): BitmapWithDimens? =
    context.getScaledBitmap(uri, width, height)

/** The points moved from an image of size [from] onto the same image at size [to]. */
fun List<Point>.scalePoints(from: Size, to: Size): List<Point> = map {
    Point(
        (it.x * to.width.toFloat() / from.width).roundToInt(),
        (it.y * to.height.toFloat() / from.height).roundToInt()
    )
}

@JvmName("scalePointsOf")
fun scalePoints(points: List<Point>, from: Size, to: Size): List<Point> = points.scalePoints(from, to)

/** Encoded image bytes (PNG, JPEG, ...) decoded to a bitmap. */
fun ByteArray.toBitmap(): Bitmap = BitmapFactory.decodeByteArray(this, 0, size)

/** The four-cornered region given by [points] warped onto an upright rectangle; a new Mat. */
fun Mat.warpPerspective(points: List<org.opencv.core.Point>): Mat {
    val polygon = MatOfPoint2f(*points.toTypedArray())
    return PerspectiveTransformation.transform(this, polygon).also { polygon.release() }
}

/** A new Mat turned clockwise by [angle] degrees, a multiple of 90. */
fun Mat.rotate(angle: Int): Mat {
    val dst = Mat()
    when (((angle % 360) + 360) % 360) {
        90 -> Core.rotate(this, dst, Core.ROTATE_90_CLOCKWISE)
        180 -> Core.rotate(this, dst, Core.ROTATE_180)
        270 -> Core.rotate(this, dst, Core.ROTATE_90_COUNTERCLOCKWISE)
        else -> copyTo(dst)
    }
    return dst
}

/** A new Mat shrunk, aspect ratio kept, to fit maxWidth x maxHeight. */
fun Mat.resize(maxWidth: Int, maxHeight: Int): Mat {
    val size = getScaledSize(width(), height(), maxWidth, maxHeight)
    val dst = Mat()
    Imgproc.resize(this, dst, org.opencv.core.Size(size.width.toDouble(), size.height.toDouble()), 0.0, 0.0, Imgproc.INTER_AREA)
    return dst
}

/** The Mat encoded as PNG. */
fun Mat.asPNG(): ByteArray {
    val buffer = MatOfByte()
    Imgcodecs.imencode(".png", this, buffer)
    return buffer.toArray().also { buffer.release() }
}
