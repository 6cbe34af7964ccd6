package pdf.scanner.editor.cam.scanner.data.opencv

import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import pdf.scanner.editor.cam.scanner.data.calcResizedDimensions

/**
 * Writes into [dst] this image scaled so that its longer side is at most [maxSize], and returns
 * the ratio original/resized (1.0 when it already fits), by which points found on [dst] map back.
 */
fun Mat.resizeMax(dst: Mat, maxSize: Double): Double {
    val dimensions = calcResizedDimensions(rows(), cols(), maxSize)
    Imgproc.resize(this, dst, Size(dimensions.resizedWidth, dimensions.resizedHeight), 0.0, 0.0, Imgproc.INTER_AREA)
    return dimensions.ratio
}
