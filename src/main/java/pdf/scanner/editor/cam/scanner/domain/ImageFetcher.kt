/*
 * Loads an image from a Uri into an OpenCV Mat, and can crop, shrink and re-encode it to JPEG or
 * PNG bytes. getImageOriginalMat picks the decoder. For content and file URIs whose mime type
 * OpenCV can read, the raw bytes from ContentFetcher are decoded by Imgcodecs; every other image
 * goes through Glide to a Bitmap that is copied into a Mat. The returned flag records which path
 * was taken, and both resize methods build on that call. Each step releases the Mat it replaces,
 * and the public calls run on a dispatcher backed by one cached thread pool.
 */
package pdf.scanner.editor.cam.scanner.domain

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide
import com.elrono.show.billing.fetcher.ContentFetcher
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.MatOfByte
import org.opencv.core.MatOfInt
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.image.MatImageFetcher
import pdf.scanner.editor.cam.base.image.resize
import pdf.scanner.editor.cam.base.util.getFileMimeType
import pdf.scanner.editor.cam.pro.backend.BytesImageFetcher
import pdf.scanner.editor.cam.pro.backend.MIME_HEIF
import pdf.scanner.editor.cam.pro.backend.MIME_JPEG_2000
import pdf.scanner.editor.cam.pro.backend.MIME_RAW_IMAGE

@Singleton
class ImageFetcher @Inject constructor(
    @param:ApplicationContext
    private val context: Context,
    private val contentFetcher: ContentFetcher,
    private val analytics: AnalyticsService
) : BytesImageFetcher, MatImageFetcher {

    /**
     * The cached pool starts a thread per concurrent call and reuses idle ones; it lives as long
     * as this singleton.
     */
    private val fetcherExecutors = Executors.newCachedThreadPool()
    private val fetcherDispatchers = fetcherExecutors.asCoroutineDispatcher()

    /**
     * The Boolean is true when Imgcodecs decoded the bytes, giving BGR order, and false when Glide
     * did, giving the RGBA order of Utils.bitmapToMat; resizeAndCompressMat relies on this flag to
     * fix the colour order.
     */
    override suspend fun getImageOriginalMat(uri: Uri): Pair<Mat, Boolean> {
        return withContext(fetcherDispatchers) {
            when (uri.scheme) {
                "content", "file" -> {
                    val mimeType = context.getFileMimeType(uri)
                    if (mimeType == "image/jpg"
                        || mimeType == "image/jpeg"
                        || mimeType == "image/exr"
                        || mimeType == "image/webp"
                        || mimeType == "image/png"
                        || mimeType == "image/vnd.radiance"
                        || mimeType in MIME_JPEG_2000
                    ) Pair(getUriToMat(contentFetcher, uri), true)
                    else {
                        // Gif, raw, HEIF and BMP are expected to need Glide; any other unlisted
                        // type is logged before taking the same fallback.
                        if (mimeType != "image/gif"
                            && mimeType !in MIME_RAW_IMAGE
                            && mimeType !in MIME_HEIF
                            && mimeType != "image/bmp"
                        ) {
                            analytics.logExceptionMessage("Not implemented image fetcher mime $mimeType")
                        }
                        Pair(glideGetBitmap(uri).toMat(), false)
                    }
                }

                else -> {
                    // Schemes other than content or file skip the mime lookup and always go
                    // through Glide.
                    Pair(glideGetBitmap(uri).toMat(), false)
                }
            }
        }
    }

    override suspend fun getImageResizedMat(uri: Uri, maxWidth: Int, maxHeight: Int): Mat {
        return withContext(fetcherDispatchers) {
            // The decode flag is dropped, so the channel order of the returned Mat depends on
            // which decoder was used.
            getImageOriginalMat(uri).let { (mat, _) ->
                resizeMat(mat, maxWidth, maxHeight)
            }
        }
    }

    override suspend fun getImageResizedBytes(
        uri: Uri,
        cropRect: ((Int, Int) -> android.graphics.Rect)?,
        quality: Int,
        maxWidth: Int,
        maxHeight: Int
    ): ByteArray {
        return withContext(fetcherDispatchers) {
            val (imgToCompressMat, isOpenCvDecoded) = getImageOriginalMat(uri)
            val cropImgToCompressMat = if (cropRect != null) {
                // The callback gets the full decoded size, so it can build the crop in pixels; for
                // a 4000x3000 image, a Rect(100, 100, 2100, 1100) becomes an OpenCV rect at (100,
                // 100) sized 2000x1000.
                val cropRectangle = cropRect.invoke(imgToCompressMat.width(), imgToCompressMat.height())
                val cropRect = org.opencv.core.Rect(
                    cropRectangle.left,
                    cropRectangle.top,
                    cropRectangle.width(),
                    cropRectangle.height()
                )
                // Mat(parent, rect) is a view sharing the parent's buffer, so the clone copies the
                // region before the parent is released.
                Mat(imgToCompressMat, cropRect).clone().also {
                    imgToCompressMat.release()
                }
            } else imgToCompressMat
            resizeAndCompressMat(cropImgToCompressMat, maxWidth, maxHeight, quality, isOpenCvDecoded)
        }
    }

    /**
     * Glide's submit returns a Future that is waited on for up to 10 seconds; a timeout throws,
     * and a null result fails the non-null assertion.
     */
    private suspend fun glideGetBitmap(uri: Uri): Bitmap = withContext(Dispatchers.IO) {
        val bitmapFuture = with(Glide.with(context)) {
            asBitmap().load(uri).submit()
        }
        bitmapFuture.wait(10000)!!
    }

    // Copies the bitmap pixels into a new OpenCV matrix
    private fun Bitmap.toMat(): Mat {
        val mat = Mat()
        Utils.bitmapToMat(this, mat)
        return mat
    }

    private suspend fun getUriToMat(contentFetcher: ContentFetcher, uri: Uri) =
        withContext(Dispatchers.IO) {
            // The whole file is read into memory, then copied into a MatOfByte for the native
            // decoder.
            val bytes = contentFetcher.getBytes(uri)
            val bufMat = MatOfByte(*bytes)
            try {
                // IMREAD_ANYCOLOR keeps grey images single-channel and returns colour ones as BGR;
                // imdecode returns an empty Mat on failure, which the total check turns into an
                // exception.
                val mat = Imgcodecs.imdecode(bufMat, Imgcodecs.IMREAD_ANYCOLOR)
                if (mat.total() == 0L) {
                    mat.release()
                    throw IllegalStateException("Image was not read")
                }
                mat
            } finally {
                bufMat.release()
            }
        }


    /**
     * This blocks the calling thread until the result arrives or the timeout passes; the 60-second
     * default applies only when no value is given.
     */
    private fun <T> Future<T>.wait(timeoutMs: Int = 60000): T? {
        return get(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
    }

    private fun resizeMat(
        matToCompress: Mat,
        maxWidth: Int,
        maxHeight: Int
    ): Mat {
        // The Mat is only ever shrunk. Within bounds, the same Mat comes back unreleased, so the
        // caller owns whichever Mat is returned.
        return if (matToCompress.width() > maxWidth
            || matToCompress.height() > maxHeight
        ) {
            val resizedMat = matToCompress.resize(maxWidth, maxHeight)
            matToCompress.release()
            resizedMat
        } else matToCompress
    }

    private fun resizeAndCompressMat(
        matToCompress: Mat,
        maxWidth: Int,
        maxHeight: Int,
        quality: Int = 90,
        isLoadedViaOpenCv: Boolean
    ): ByteArray {
        val resizedMat = if (matToCompress.width() > maxWidth
            || matToCompress.height() > maxHeight
        ) {
            val resizedMat = matToCompress.resize(maxWidth, maxHeight)
            matToCompress.release()
            resizedMat
        } else matToCompress
        val matOfInt = MatOfInt()
        // More than three channels is treated as alpha and sent to lossless PNG at compression
        // level 3; three or fewer go to JPEG at the given quality, so a 4-channel Glide Mat is
        // written as PNG.
        val isImageHasAlphaChannel = resizedMat.channels() > 3
        if (!isImageHasAlphaChannel) {
            matOfInt.fromArray(Imgcodecs.IMWRITE_JPEG_QUALITY, quality)
            if (!isLoadedViaOpenCv) {
                // Convert back to rgb, when opened via glide
                Imgproc.cvtColor(resizedMat, resizedMat, Imgproc.COLOR_BGR2RGB)
            }
        } else {
            matOfInt.fromArray(Imgcodecs.IMWRITE_PNG_COMPRESSION, 3)
            if (!isLoadedViaOpenCv) {
                // Convert back to rgba, when opened via glide
                Imgproc.cvtColor(resizedMat, resizedMat, Imgproc.COLOR_BGRA2RGBA)
            }
        }
        val extension = if (isImageHasAlphaChannel) ".png" else ".jpeg"
        val matOfByte = MatOfByte()
        val matIsEncoded = Imgcodecs.imencode(extension, resizedMat, matOfByte, matOfInt)
        // Every native buffer is released before throwing, so a failed encode leaves no Mat
        // behind.
        if (!matIsEncoded) {
            resizedMat.release()
            matOfByte.release()
            matOfInt.release()
            throw IllegalStateException("Can't compress image")
        }
        matOfInt.release()
        val resultBytes = matOfByte.toArray()
        matOfByte.release()
        resizedMat.release()
        return resultBytes
    }
}
