/*
 * Turns an image into a dark-on-transparent bitmap with OpenCV: load it at a scaled size, convert
 * to gray, binarize, make pure white pixels fully transparent, then blur lightly to soften edges.
 */
package pdf.scanner.editor.cam.base.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

fun removeSignatureBackground(
    context: Context,
    uri: Uri,
    w: Int,
    h: Int
): Bitmap {
    // The !! throws a NullPointerException if the scaled bitmap comes back null.
    val signatureBitmap = context.getScaledBitmap(uri, w, h)!!.bitmap
    return removeBackground(signatureBitmap)
}

fun removeBackground(
    originalBitmap: Bitmap
): Bitmap {
    val srcMat = Mat()
    Utils.bitmapToMat(originalBitmap, srcMat)
    Imgproc.cvtColor(srcMat, srcMat, Imgproc.COLOR_BGR2GRAY)

    // Pixels above 110 become 255 and the rest 0, so gray 120 turns white while 110 and 100 turn
    // black.
    Imgproc.threshold(srcMat, srcMat, 110.0, 255.0, Imgproc.THRESH_BINARY)
    Imgproc.cvtColor(srcMat, srcMat, Imgproc.COLOR_GRAY2RGBA)

    val white = Mat().also {
        Core.inRange(
            srcMat,
            Scalar(255.0, 255.0, 255.0, 255.0),
            Scalar(255.0, 255.0, 255.0, 255.0),
            it
        )
    }

    val thresholdedList = ArrayList<Mat>()
    Core.split(srcMat, thresholdedList)
    // Make pure white pixels fully transparent
    thresholdedList[3].setTo(Scalar(0.0), white)
    Core.merge(thresholdedList, srcMat)
    // The 3x3 blur also runs over alpha, giving stroke edges a partly transparent fringe instead
    // of a hard step.
    Imgproc.GaussianBlur(srcMat, srcMat, Size(3.0, 3.0), 0.0)

    val bitmap = Bitmap.createBitmap(
        srcMat.cols(),
        srcMat.rows(),
        Bitmap.Config.ARGB_8888
    )
    Utils.matToBitmap(srcMat, bitmap)

    srcMat.release()
    white.release()
    thresholdedList.forEach { mat -> mat.release() }

    return bitmap
}
