/*
 * Finds a document in a camera frame in two independent ways. The neural path needs init first.
 * detectDocumentContours then shrinks the frame to 256×256, packs it as normalized floats, runs
 * the TensorFlow Lite interpreter into the shared outputBuffer and turns that buffer into an 8-bit
 * mask stretched back to the frame size. The OpenCV path, detectDocumentEdges, converts the frame
 * to grey, adds Hough line segments, collects contours, reduces the largest ones to four ordered
 * corners and keeps those that pass area, angle and side-ratio checks. The synchronized methods
 * share the interpreter and the reused output buffer, and dispose lets init load the model again.
 */
package pdf.scanner.editor.cam.scanner.data

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.SparseArray

import io.sentry.instrumentation.file.SentryFileInputStream

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.abs

import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfInt
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import org.tensorflow.lite.Interpreter

import pdf.scanner.editor.cam.scanner.domain.Decryption

@Singleton
class DocDetector @Inject constructor() {
    companion object {
        /**
         * Used twice: the frame's width and height are each divided by it to get the minimum quad
         * area, and it is the largest allowed ratio of longest to shortest side.
         */
        private const val LENGTH_RATIO = 5
        const val TAG = "DocDetector"
        /**
         * Returns null when the asset can't be opened or read, because IOException is swallowed,
         * and also when BitmapFactory can't decode the stream. A null name throws
         * NullPointerException, which the IOException handler does not catch.
         */
        fun getBitmapFromAsset(context: Context, strName: String?): Bitmap? {
            var istr: InputStream? = null
            val assetManager = context.assets
            var bitmap: Bitmap? = null
            try {
                istr = assetManager.open(strName!!)
                bitmap = BitmapFactory.decodeStream(istr)
            } catch (e: IOException) {
            } finally {
                // Closing in finally releases the stream even when decoding throws, and a failing
                // close is ignored.
                try {
                    istr?.close()
                } catch (e: IOException) {
                }
            }
            return bitmap
        }
    }

    /**
     * Null until init and again after dispose; while null, detectDocumentContours skips inference.
     */
    private var tflite: Interpreter? = null
    private val utils = MathUtils()
    /**
     * Side of the model's input image; the output side of 256 is written separately in
     * outputBuffer and convertOutputToMat.
     */
    private val INPUT_IMAGE_SIZE = 256

    /**
     * Shape [1][256][256][1]: one batch, one float per output pixel. The interpreter overwrites it
     * on every run and it is reused between calls, so only one synchronized caller may use it at a
     * time.
     */
    private var outputBuffer: Array<Array<Array<FloatArray>>> =
        Array(1) { Array(256) { Array(256) { FloatArray(1) } } }

    @Synchronized
    fun init(assetManager: AssetManager, modelPath: String) {
        // Once an interpreter exists, further calls do nothing, so a different modelPath is
        // ignored until dispose.
        if (tflite != null) return

        // The model data comes from Decryption().decryptModel rather than from the asset directly,
        // and the interpreter uses default options.
        val modelFile = Decryption().decryptModel(assetManager, modelPath)
        tflite = Interpreter(modelFile, Interpreter.Options())
    }

    private fun loadInputModelFile(assetManager: AssetManager, modelPath: String): ByteBuffer {
        val fileDescriptor = assetManager.openFd(modelPath)
        val fileChannel = SentryFileInputStream.Factory.create(
            FileInputStream(fileDescriptor.fileDescriptor),
            fileDescriptor.fileDescriptor
        ).channel
        val startOffset = fileDescriptor.startOffset
        val declaredLength = fileDescriptor.declaredLength
        return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)!!
    }

    /**
     * Needs a Mat with at least three channels and keeps its channel order. Each pixel becomes
     * three 4-byte floats, row by row, so the buffer holds 3 × 256 × 256 × 4 = 786,432 bytes. A
     * value of 128 becomes about 0.502.
     */
    private fun preprocessMatImage(mat: Mat): ByteBuffer {
        // Resize image to match model input size
        val resized = Mat()
        Imgproc.resize(mat, resized, Size(INPUT_IMAGE_SIZE.toDouble(), INPUT_IMAGE_SIZE.toDouble()))

        // Allocate ByteBuffer for input tensor
        val inputBuffer = ByteBuffer.allocateDirect(3 * INPUT_IMAGE_SIZE * INPUT_IMAGE_SIZE * 4)
        // The interpreter reads the floats in the device's byte order.
        inputBuffer.order(ByteOrder.nativeOrder())

        // Normalize pixel values (0-255 -> 0.0-1.0)
        for (i in 0 until resized.rows()) {
            for (j in 0 until resized.cols()) {
                // get returns one double per channel; a fourth channel, if present, is skipped.
                val pixel = resized.get(i, j)
                // Normalize to 0-1 range
                inputBuffer.putFloat((pixel[0] / 255.0).toFloat())
                inputBuffer.putFloat((pixel[1] / 255.0).toFloat())
                inputBuffer.putFloat((pixel[2] / 255.0).toFloat())
            }
        }

        resized.release()
        return inputBuffer
    }

    /**
     * Returns a mask with the same width and height as mat. Without init, inference is skipped and
     * the mask is built from whatever outputBuffer last held, which is all zeros before the first
     * run.
     */
    @Synchronized
    fun detectDocumentContours(mat: Mat): Mat {
        // Captured before preprocessing so the 256×256 mask can be scaled back to the frame.
        val originalWidth = mat.width()
        val originalHeight = mat.height()

        // Preprocess input image
        val inputBuffer = preprocessMatImage(mat)
        // Run inference
        tflite?.run(inputBuffer, outputBuffer)
        // Convert single-channel output to Mat
        return convertOutputToMat( originalWidth, originalHeight)
    }

    /**
     * Each float is clamped to [0, 1], multiplied by 255 and truncated: 0.7 gives 178, -0.2 gives
     * 0 and 1.4 gives 255. toByte turns 200 into -56, but the 8-bit Mat stores the same bits, read
     * back as 200.
     */
    private fun convertOutputToMat( originalWidth: Int, originalHeight: Int): Mat {
        // Convert output[0] to Mat (assuming single-channel, e.g., 256x256x1)
        val outputMat = Mat(256, 256, CvType.CV_8UC1)
        for (i in 0 until 256) {
            for (j in 0 until 256) {
                val value = outputBuffer[0][i][j][0] // Adjust indexing for single-channel
                val scaledValue = (value.coerceIn(0f, 1f) * 255).toInt() // Clamp to [0, 1] and scale
                outputMat.put(i, j, byteArrayOf(scaledValue.toByte()))
            }
        }

        // Resize output to match bounds of input image
        val resizedMat = Mat()
        // Size takes width first, so the result has originalHeight rows and originalWidth columns,
        // filled by bilinear interpolation.
        Imgproc.resize(outputMat, resizedMat, Size(originalWidth.toDouble(), originalHeight.toDouble()), 0.0, 0.0, Imgproc.INTER_LINEAR)

        return resizedMat
    }

    /**
     * Returns four corners in the frame's own pixel coordinates, or null when no contour passes
     * verification. The frame size is read first and used for the verification thresholds and as
     * fallback corners. The caller's mat stays intact because preprocessImage works on a copy.
     */
    fun detectDocumentEdges(mat: Mat): List<Point>? {
        val size = mat.size()
        val processed = preprocessImage(mat)
        val points = findSquaresPoints(processed, size.width, size.height)
        processed.release()
        return points
    }

    /**
     * Always returns a new Mat. Three-channel input is treated as BGR; any other channel count is
     * copied unchanged. Because the later Hough and contour steps need 8-bit single-channel data,
     * callers should pass BGR or grey frames.
     */
    fun preprocessImage(mat: Mat): Mat {
        val grey = Mat()
        if (mat.channels() == 3) {
            // Color image → Convert to Grayscale
            Imgproc.cvtColor(mat, grey, Imgproc.COLOR_BGR2GRAY)
        } else {
            // Already grayscale → No conversion needed
            mat.copyTo(grey)
        }
        return grey
    }

    /**
     * Takes ownership of edgedMat and releases it.
     */
    private fun findSquaresPoints(
        edgedMat: Mat,
        scaledWidth: Double,
        scaledHeight: Double
    ): List<Point>? {
        val contours = mutableListOf<MatOfPoint>()
        val hierarchy = Mat()

        // The first pass runs on the line-enhanced image and keeps only outermost contours.
        val midMat = enhanceEdges(edgedMat)
        Imgproc.findContours(midMat, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE)
        midMat.release()
        // The second pass runs on the grey image itself with a full hierarchy and writes into the
        // same contours list; the hierarchy is never read.
        Imgproc.findContours(edgedMat, contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE)
        edgedMat.release()
        hierarchy.release()

        val corners = mutableListOf<List<Point>>()
        // Biggest area first, so the loop sees the largest candidates and can stop after two
        // verified quads.
        val sortedContours = contours.sortedByDescending { Imgproc.contourArea(it) }
        // Reused on every iteration: approxPolyDP overwrites it, then fromList replaces it with
        // the sorted corners.
        val matPoint = MatOfPoint2f()
        for (contourIndex in sortedContours.indices) {
            if (corners.size >= 2) {
                break
            }
            val c = MatOfPoint2f()
            c.fromArray(*sortedContours[contourIndex].toArray())
            val peri = Imgproc.arcLength(c, true)
            // The tolerance is 3% of the perimeter, so a 1000 px outline is simplified with a 30
            // px tolerance.
            Imgproc.approxPolyDP(c, matPoint, 0.03 * peri, true)
            val totalPoints = MatOfPoint(*matPoint.toArray())

            var result: List<Point>
            var points = matPoint.toArray()
            if (points.size in 4..1_000) {
                if (points.size > 4) {
                    // The convex hull of the simplified points can still have more than four
                    // points or drop below four, hence the next check.
                    points = getEdgePoints(totalPoints).toTypedArray()
                }
                if (points.size >= 4) {
                    result = points.toMutableList()
                    // sortPoints always returns exactly four points, so matPoint then holds a
                    // four-point contour for verification.
                    result = sortPoints(scaledWidth, scaledHeight, result)
                    matPoint.fromList(result)

                    val verified = getVerifiedPoints(matPoint, scaledWidth, scaledHeight, result)
                    if (!verified.isNullOrEmpty()) {
                         corners.add(result)
                     }
                }
            }
        }

        // With two verified quads the second-largest by area wins; with one it is used; with none
        // the result is null.
        val chosen = if (corners.size > 1) corners[1]
        else corners.firstOrNull()

        // Shift each corner by a small fixed offset
        return chosen?.mapIndexed { index, point ->
            when (index) {
                // In sortPoints order, each offset moves a corner inward; index 3 at (100, 500)
                // becomes (103, 494).
                0 -> Point(point.x + 3, point.y + 3)
                1 -> Point(point.x - 3, point.y + 3)
                2 -> Point(point.x - 3, point.y - 3)
                3 -> Point(point.x + 3, point.y - 6)
                else -> point
            }
        }
    }

    /**
     * Input must be 8-bit single-channel. The Hough settings are a 1 px distance step, a 1° angle
     * step and at least 50 votes; segments must be 20 px or longer, and gaps up to 100 px are
     * joined. Each segment is drawn 2 px wide on a black mask and OR'd with the input, so existing
     * edges are kept. The caller releases the result.
     */
    private fun enhanceEdges(edgedMat: Mat): Mat {
        val lines = Mat()
        val threshold = 50
        val minLineLength = 20.0
        val maxLineGap = 100.0

        Imgproc.HoughLinesP(edgedMat, lines, 1.0, Math.PI / 180, threshold, minLineLength, maxLineGap);

        val enhancedEdges = Mat.zeros(edgedMat.size(), CvType.CV_8UC1)
        for (i in 0 until lines.rows()) {
            // Each row holds x1, y1, x2, y2 of one segment.
            val line = lines.get(i, 0)
            if (line != null) {
                val x1 = line[0].toInt()
                val y1 = line[1].toInt()
                val x2 = line[2].toInt()
                val y2 = line[3].toInt()
                Imgproc.line(enhancedEdges, Point(x1.toDouble(), y1.toDouble()), Point(x2.toDouble(), y2.toDouble()), Scalar(255.0), 2)
            }
        }

        // Combine the enhanced edges with the original edged Mat
        val combinedEdges = Mat()
        // Both inputs must match in size and type, so edgedMat must be CV_8UC1 like the drawn
        // mask.
        Core.bitwise_or(edgedMat, enhancedEdges, combinedEdges)

        // Eroded copy is computed and released; the combined edges are returned
        val smoothedEdges = Mat()
        val kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(4.0, 4.0))
        Imgproc.erode(combinedEdges, smoothedEdges, kernel)

        smoothedEdges.release()
        enhancedEdges.release()
        lines.release()

        return combinedEdges
    }

    //ENHANCEMENT FOR POINT SEEKING
    private fun connectBrokenLines(edgedMat: Mat): Mat{
        val lines = Mat()
        val threshold = 50
        val minLineLength = 10.0  // Reduced to capture shorter segments
        val maxLineGap = 50.0     // Reduced to connect more close lines

        val connectedEdges = Mat.zeros(edgedMat.size(), CvType.CV_8UC1)
        Imgproc.HoughLinesP(edgedMat, lines, 1.0, Math.PI / 180, threshold, minLineLength, maxLineGap);

        for (i in 0 until lines.rows()) {
            val line = lines.get(i, 0)
            if (line != null) {
                Imgproc.line(connectedEdges,
                    Point(line[0].toInt().toDouble(), line[1].toInt().toDouble()),
                    Point(line[2].toInt().toDouble(), line[3].toInt().toDouble()), Scalar(255.0), 2)
            }
        }
        lines.release()

        // Combine with original edges
        val finalEdges = Mat()
        Core.bitwise_or(edgedMat, connectedEdges, finalEdges)
        connectedEdges.release()

        return finalEdges
    }

    /**
     * Returns result unchanged when every check passes; otherwise returns null.
     */
    private fun getVerifiedPoints(
        approx: MatOfPoint2f,
        scaledWidth: Double,
        scaledHeight: Double,
        result: List<Point>
    ): List<Point>? {
        if (approx.total() != 4L) {
            return null
        }

        // Check if the area of the approximated contour is large enough
        if (abs(Imgproc.contourArea(approx)) <= scaledWidth / LENGTH_RATIO * (scaledHeight / LENGTH_RATIO)) {
            // The area must exceed one twenty-fifth of the frame; for 1000×800 the limit is 200 ×
            // 160 = 32,000 px².
            return null
        }

        // Calculate maximum cosine and check the angles between the lines
        val maxCosine = utils.getMaxCosine(0.0, result)
        val cosAngleThreshold = 0.5735
        // A right angle gives 0, and 60° gives 0.5 and passes; 50° gives about 0.643 and is
        // rejected.
        if (maxCosine >= cosAngleThreshold) {
            return null
        }

        // Validate side lengths of the quadrilateral
        val minMax = utils.getMinMaxDistances(result)
        // A zero-length side rejects the quad. Sides of 600 and 100 give a ratio of 6 and are
        // rejected; 400 and 100 give 4 and pass.
        if (minMax.first == 0.0 || minMax.second / minMax.first >= LENGTH_RATIO) {
            return null
        }

        return result
    }

    /**
     * convexHull yields indices into input, which are mapped back to points in hull order; input
     * is not released here.
     */
    fun getEdgePoints(input: MatOfPoint): List<Point> {
        val tempMatOfInt = MatOfInt()
        Imgproc.convexHull(input, tempMatOfInt)
        val pointsArray = input.toArray()
        val indicesArray = tempMatOfInt.toArray()
        val convexHullList = mutableListOf<Point>()
        indicesArray.forEach {
            val point = pointsArray[it]
            convexHullList.add(point)
        }
        tempMatOfInt.release()
        return convexHullList
    }
    /**
     * Needs at least two points, or the !! on topRight and topRightDist throws. Points are
     * compared by identity, so equal coordinates in separate objects count as separate points.
     * Empty slots fall back to the frame corners.
     */
    private fun sortPoints(scaledWidth: Double, scaledHeight: Double, points: List<Point>): List<Point> {
        val contourPoints = SparseArray<Point>()
        var topLeft: Point? = null
        var topRight: Point? = null
        var topLeftDist: Point? = null
        var topRightDist: Point? = null
        points.forEach {
            // After this loop, topRight holds the smallest x and topRightDist the second smallest.
            if (topRight == null || topRight!!.x > it.x) {
                topRightDist = topRight
                topRight = it
            } else if (topRightDist == null || topRightDist!!.x > it.x) {
                topRightDist = it
            }
        }
        points.forEach {
            // Among the other points, topLeft ends with the smallest y and topLeftDist usually
            // with the largest.
            if (it !== topRight && it !== topRightDist) {
                if (topLeft == null || topLeft!!.y > it.y) {
                    if (topLeftDist == null) topLeftDist = topLeft
                    topLeft = it
                } else if (topLeftDist == null || topLeftDist!!.y < it.y) {
                    topLeftDist = it
                }
            }
        }

        contourPoints.append(1, topLeft) // top right
        contourPoints.append(3, topLeftDist) // bottom right
        if (topRight!!.y > topRightDist!!.y) {
            contourPoints.append(2, topRight) // bottom left
            contourPoints.append(0, topRightDist) // top left
        } else {
            contourPoints.append(0, topRight) // top left
            contourPoints.append(2, topRightDist) // bottom left
        }

        // Trace (10,10), (200,15), (205,300), (12,290): the two smallest-x points fill slots 0 and
        // 2 by y, the others fill slots 1 and 3. The output is (10,10), (200,15), (205,300),
        // (12,290), going clockwise on screen from the upper left.
        val resultPoints = arrayOf(
            contourPoints.get(0) ?: Point(0.0, 0.0),
            contourPoints.get(1) ?: Point(scaledWidth, 0.0),
            contourPoints.get(3) ?: Point(scaledWidth, scaledHeight),
            contourPoints.get(2) ?: Point(0.0, scaledHeight)
        )

        return resultPoints.toMutableList()
    }

    @Synchronized
    fun dispose() {
        try {
            // Setting tflite to null lets a later init build a new interpreter; errors from close
            // are swallowed.
            tflite?.close()
            tflite = null
        } catch (e: Throwable) {
        }
    }
}
