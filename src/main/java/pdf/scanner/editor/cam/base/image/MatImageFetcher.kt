package pdf.scanner.editor.cam.base.image

import android.net.Uri
import org.opencv.core.Mat

/**
 * Under the default bounds a 4000x3000 image comes back about 1440x1080, since height is the
 * tighter limit.
 */
interface MatImageFetcher {
    /**
     * Get a Mat representation of an image Uri.
     *
     * @param uri image Uri.
     * @param maxWidth Defines a max width to which the output image scaled, preserving the aspect ratio.
     * @param maxHeight Defines a max height to which the output image scaled, preserving the aspect ratio.
     */
    suspend fun getImageResizedMat(
        uri: Uri,
        maxWidth: Int = 1920,
        maxHeight: Int = 1080
    ): Mat

    /**
     * Get a Mat representation of an image Uri.
     *
     * @param uri image Uri.
     * @return Pair of original image Mat and boolean value indicating whether the image was rotated while reading metadata.
     */
    suspend fun getImageOriginalMat(
        uri: Uri
    ): Pair<Mat, Boolean>
}
