package pdf.scanner.editor.cam.scanner.domain

import androidx.camera.core.ImageProxy
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

/**
 * Copies an RGBA_8888 analysis frame into a new 3-channel RGB Mat of the frame's size. Row padding
 * of the frame buffer is skipped; the proxy itself is left open.
 */
fun ImageProxy.RGBAtoMat(): Mat {
    val plane = planes[0]
    val buffer = plane.buffer.duplicate().apply { rewind() }
    val rowBytes = width * 4
    val rgba = Mat(height, width, CvType.CV_8UC4)
    val row = ByteArray(rowBytes)
    for (y in 0 until height) {
        buffer.position(y * plane.rowStride)
        buffer.get(row, 0, rowBytes)
        rgba.put(y, 0, row)
    }
    val rgb = Mat()
    Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB)
    rgba.release()
    return rgb
}
