/*
 * Extension functions on OpenCV Mat clean up photographed documents. They convert to grayscale,
 * find text boxes, remove shading, adjust brightness or gamma, threshold pages to white
 * backgrounds and encode to JPEG. Shading removal estimates the page background per channel with
 * dilation and a wide median blur, takes the difference, inverts it and stretches it to 0..255.
 * Each Mat-returning function that finishes builds a new Mat, releases its intermediates and
 * leaves the receiver unchanged; the caller must release the result. toJpegByteArray instead
 * releases its receiver, so it has to be the last call on that Mat.
 */
package pdf.scanner.editor.cam.imaging

import kotlin.math.E
import kotlin.math.log
import kotlin.math.pow
import kotlin.math.roundToInt
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfByte
import org.opencv.core.MatOfDouble
import org.opencv.core.MatOfInt
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Rect
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc

/**
 * Returns bounding boxes of text-like regions, or an empty list when no contour is long enough;
 * the receiver must have 3 or 4 channels.
 */
fun Mat.detectLetters(): List<Rect> {
    val letters = mutableListOf<Rect>()
    val greyMat = Mat()
    Imgproc.cvtColor(this, greyMat, if (this.channels() == 4) Imgproc.COLOR_BGRA2GRAY else Imgproc.COLOR_BGR2GRAY)
    val scale = 1.0
    val delta = 0.0
    val grad = Mat()
    // Takes the horizontal derivative (dx=1, dy=0) into 8-bit output, so negative gradients
    // saturate to 0 and only dark-to-light edges remain.
    Imgproc.Sobel(greyMat, grad, 0, 1, 0, 3, scale, delta, Core.BORDER_DEFAULT)
    greyMat.release()
    val bw = Mat()
    // With THRESH_OTSU the 0.0 threshold is ignored and one is computed from the histogram; edges
    // become 255 and everything else 0.
    Imgproc.threshold(grad, bw, 0.0, 255.0, Imgproc.THRESH_BINARY or Imgproc.THRESH_OTSU)
    grad.release()
    val morphKernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(17.0, 3.0))
    // A 17-wide by 3-high closing joins edge fragments that lie side by side, so characters on one
    // line merge into wide blobs.
    Imgproc.morphologyEx(bw, bw, Imgproc.MORPH_CLOSE, morphKernel)
    morphKernel.release()
    val contours = mutableListOf<MatOfPoint>()
    val hierarchy = Mat()
    // Only outer contours are kept, so holes inside merged blobs do not add boxes.
    Imgproc.findContours(bw, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_NONE)
    hierarchy.release()
    bw.release()
    for (c in contours) {
        val contour2f = MatOfPoint2f()
        c.convertTo(contour2f, CvType.CV_32FC2)
        // Measured as an open curve, a blob whose contour is 100 px or shorter is dropped as
        // noise.
        if (Imgproc.arcLength(contour2f, false) > 100) {
            val approxCurve = MatOfPoint2f()
            // Simplifies the contour with a 3 px tolerance before taking its upright bounding
            // rectangle.
            Imgproc.approxPolyDP(contour2f, approxCurve, 3.0, true)
            val rect = Imgproc.boundingRect(approxCurve)
            approxCurve.release()
            letters.add(rect)
        }
        contour2f.release()
        c.release()
    }
    contours.forEach { it.release() }
    return letters
}

fun Mat.lightFall(): Mat {
    val applyFallMap = this.clone()

    val med = Mat()
    // A 5x5 median blur removes specks before the 15x15 closing, which fills dark strokes with the
    // lighter surroundings to give a background estimate.
    Imgproc.medianBlur(this, med, 5)

    val morphKernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(15.0, 15.0))
    val background = Mat()
    Imgproc.morphologyEx(
        med,
        background,
        Imgproc.MORPH_CLOSE,
        morphKernel,
        Point(-1.0, -1.0),
        1,
        Core.BORDER_DEFAULT
    )
    morphKernel.release()
    med.release()

    val detected = detectLetters()
    // With no text boxes, the intermediates are released and an independent copy of the receiver
    // is returned.
    if (detected.isEmpty()) {
        background.release()
        applyFallMap.release()
        val out = Mat()
        this.copyTo(out)
        return out
    }

    // Single-channel mask matching the input size, zero everywhere; each detected box is filled
    // with 1.
    val mask = Mat(this.size(), CvType.CV_8UC1, Scalar(0.0))
    for (r in detected) {
        // Highlight in red on applyFallMap for visualization
        Imgproc.rectangle(applyFallMap, r, Scalar(0.0, 0.0, 255.0), 2, Imgproc.LINE_8)

        Imgproc.rectangle(mask, r, Scalar(1.0), -1) // fill
    }
    TODO()
}

/**
 * Needs 3 or 4 channels; returns a new single-channel 8-bit Mat.
 */
fun Mat.grayed(): Mat {
    val greyMat = Mat()
    Imgproc.cvtColor(
        this,
        greyMat,
        if (this.channels() == 4) Imgproc.COLOR_BGRA2GRAY else Imgproc.COLOR_BGR2GRAY
    )
    return greyMat
}

/**
 * Splits the image into channels, removes shading from each with a default kernel and a 21 median
 * blur, then merges the results in the original channel order.
 */
fun Mat.eliminateShadows(): Mat {
    val channels = mutableListOf<Mat>()
    Core.split(this, channels)
    val processed = mutableListOf<Mat>()

    for (channel in channels) {
        val dilated = Mat()
        val kernel = Mat()
        // An empty kernel makes OpenCV use its default 3x3 rectangle.
        Imgproc.dilate(channel, dilated, kernel)
        kernel.release()
        val bg = Mat()
        Imgproc.medianBlur(dilated, bg, 21)
        dilated.release()

        val diff = Mat()
        Core.absdiff(channel, bg, diff)
        bg.release()
        val inv = Mat()
        val invChannel = MatOfDouble(255.0)
        // A text pixel of 50 on a background of 200 gives diff 150 and 105 here; a pixel equal to
        // the background gives 255.
        Core.subtract(invChannel, diff, inv)
        invChannel.release()
        diff.release()

        val norm = Mat()
        // Min-max stretching maps the darkest result to 0 and the brightest to 255, so faint
        // contrast is expanded.
        Core.normalize(inv, norm, 0.0, 255.0, Core.NORM_MINMAX, CvType.CV_8UC1)
        inv.release()

        processed.add(norm)
    }

    // Cleanup split channels
    channels.forEach { it.release() }

    // Merge back
    val result = Mat()
    Core.merge(processed, result)

    // Cleanup processed channels
    processed.forEach { it.release() }

    return result
}


fun Mat.increaseBrightness(): Mat {
    val dest = Mat()
    // Multiplies each value by 1.43 and saturates, for example 100 becomes 143 and 200 becomes
    // 255.
    Core.convertScaleAbs(this, dest, 1.43, 0.0)
    return dest
}

/**
 * Same background subtraction as eliminateShadows but on the whole Mat at once with a 7x7 kernel,
 * keeping the input type.
 */
fun Mat.paperingBrightness(): Mat {
    // 1. Background estimation (dilate + median blur)
    val kernel = Mat.ones(Size(7.0, 7.0), CvType.CV_8UC1)
    val dilated = Mat()
    Imgproc.dilate(this, dilated, kernel)
    kernel.release()

    val bg = Mat()
    Imgproc.medianBlur(dilated, bg, 21)
    dilated.release()

    // 2. Subtract image from background and invert
    val diff = Mat()
    Core.absdiff(this, bg, diff)
    val backInv = MatOfDouble(255.0)
    val inv = Mat()
    Core.subtract(backInv, diff, inv)
    diff.release()
    backInv.release()
    bg.release()

    // 3. Normalize to full range
    val norm = Mat()
    Core.normalize(inv, norm, 0.0, 255.0, Core.NORM_MINMAX, inv.type())
    inv.release()

    // 4. Threshold (truncate above 230)
    val thresh = Mat()
    // THRESH_TRUNC clips every value above 230 to 230 and ignores the 0.0 maximum.
    Imgproc.threshold(norm, thresh, 230.0, 0.0, Imgproc.THRESH_TRUNC)
    norm.release()

    return thresh
}

/**
 * Per-channel shading removal like eliminateShadows, but with a 5x5 rectangular kernel.
 */
fun Mat.removeShadows(): Mat {
    // 1. Split into channels
    val channels = mutableListOf<Mat>()
    Core.split(this, channels)
    val processed = mutableListOf<Mat>()
    for (channel in channels) {
        // 2. Estimate background using morphological dilation + blur
        val morphKernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(5.0, 5.0))
        val bg = Mat()
        Imgproc.dilate(channel, bg, morphKernel)
        // The median blur works in place on the dilated background.
        Imgproc.medianBlur(bg, bg, 21)

        // 3. Subtract background from image
        val bgInv = MatOfDouble(255.0)
        val diff = Mat()
        Core.absdiff(channel, bg, diff)
        val inv = Mat()
        Core.subtract(bgInv, diff, inv)

        // 4. Normalize and invert
        val norm = Mat()
        Core.normalize(inv, norm, 0.0, 255.0, Core.NORM_MINMAX, CvType.CV_8UC1)
        morphKernel.release()
        bg.release()
        bgInv.release()
        diff.release()
        inv.release()
        processed.add(norm)
    }

    // Merge channels back
    val corrected = Mat()
    Core.merge(processed, corrected)
    channels.forEach { it.release() }
    processed.forEach { it.release() }
    return corrected
}


/**
 * The V mean sets the exponent. A mean of exactly 1 divides by ln 1 = 0 and gives infinity, which
 * the cap turns into 1.0, an unchanged image. A mean of 0 gives an exponent of -0.0, which maps
 * every value to 255.
 */
fun Mat.autoGammaCorrection(): Mat {
    // 1. Convert BGR to HSV
    val hsvMat = Mat()
    // Assumes 3-channel BGR input.
    Imgproc.cvtColor(this, hsvMat, Imgproc.COLOR_BGR2HSV)
    // 2. Split channels
    val channels = mutableListOf<Mat>()
    Core.split(hsvMat, channels)
    hsvMat.release()
    // V channel is at index 2
    val vChannel = channels[2]
    // 3. Calculate mean brightness
    val meanVal = Core.mean(vChannel).`val`[0] // mean of V channel
    // 4. Compute gamma value based on mean
    val gamma = log(0.5f * 255.0, E) / log(meanVal, E)
    // The gamma solves mean^gamma = 127.5. For example, a mean of 64 gives ln 127.5 / ln 64 ≈ 1.17,
    // and the 0.7 factor turns that into about 0.82. Below a mean of about 30 the product would
    // pass 1 and darken the image, so it is capped at 1.
    channels.forEach { it.release() }
    return this.gammaCorrection((gamma * 0.7).coerceAtMost(1.0))
}


/**
 * Builds a 256-entry lookup table mapping i to 255·(i/255)^gamma and applies it to every channel;
 * values below 1 brighten mid-tones.
 */
fun Mat.gammaCorrection(gammaValue: Double = 0.65): Mat {
    fun saturate(value: Double): Byte {
        val v = value.roundToInt()
        val clipped = when {
            v > 255 -> 255
            v < 0 -> 0
            else -> v
        }
        // Values 128..255 become negative Kotlin bytes, but the bit pattern stored in the CV_8U
        // table is unchanged.
        return clipped.toByte()
    }

    val lutMat = Mat(1, 256, CvType.CV_8U)
    val data = ByteArray(lutMat.total().toInt() * lutMat.channels())
    for (i in 0 until lutMat.cols()) {
        // With the default 0.65, i=64 gives (0.251)^0.65·255 ≈ 104; 0 and 255 map to themselves.
        data[i] = saturate((i / 255.0).pow(gammaValue) * 255.0)
    }
    lutMat.put(0, 0, data)
    val res = Mat()
    // LUT needs 8-bit input for the 256-entry table.
    Core.LUT(this, lutMat, res)
    lutMat.release()
    return res
}


/**
 * Encodes as progressive, optimized JPEG at the given quality and releases the receiver on success
 * and on failure.
 */
fun Mat.toJpegByteArray(quality: Int = 89): ByteArray {
    val params = MatOfInt().apply {
        // fromArray replaces the contents, so all pairs go in one call
        fromArray(
            Imgcodecs.IMWRITE_JPEG_QUALITY, quality,
            Imgcodecs.IMWRITE_JPEG_PROGRESSIVE, 1,
            Imgcodecs.IMWRITE_JPEG_OPTIMIZE, 1
        )
    }
    val buf = MatOfByte()
    val success = Imgcodecs.imencode(".jpeg", this, buf, params)
    if (!success) {
        buf.release()
        this.release()
        // The receiver is already released when this exception is thrown.
        throw IllegalStateException("Cannot encode image")
    }
    val bytes = buf.toArray()
    buf.release()
    this.release()
    return bytes
}


fun Mat.camScanner(): Mat {
    val mat = Mat()
    // Clips every value above 200 to 200, leaving darker values unchanged.
    Imgproc.threshold(this, mat, 200.0, 255.0, Imgproc.THRESH_TRUNC)
    return mat
}

/**
 * Produces a black-and-white page in 3-channel form and adds back the original colour where the
 * mask allows; needs 3-channel BGR input.
 */
fun Mat.enhancedDocument(): Mat {
// 1. Convert to grayscale
    val gray = Mat()
    Imgproc.cvtColor(this, gray, Imgproc.COLOR_BGR2GRAY)

// 2. Apply adaptive threshold (like CamScanner)
    val binary = Mat()
    // A pixel becomes 255 if it is above its Gaussian-weighted 19x19 neighbourhood mean minus 14,
    // otherwise 0.
    Imgproc.adaptiveThreshold(
        gray, binary, 255.0,
        Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C,
        Imgproc.THRESH_BINARY,
        19, 14.0
    )

    // 3. Back to color and smooth with a Gaussian blur
    val cleaned = Mat()
    Imgproc.cvtColor(
        binary,
        cleaned,
        Imgproc.COLOR_GRAY2BGR
    ) // back to color for combining with text highlights
    val bfCleaned = Mat()
    Imgproc.GaussianBlur(
        cleaned,
        bfCleaned,
        Size(1.0, 1.0),
        0.0
    )

    val mask = Mat()
    // For 8-bit BGR the second and third bounds always pass, so the mask keeps pixels whose first
    // channel is at most 180.
    Core.inRange(
        this,
        Scalar(0.0, 0.0, 0.0),
        Scalar(180.0, 255.0, 255.0),
        mask
    )
    val highlighted = Mat()
    this.copyTo(highlighted, mask)
    val result = Mat()
    // The sum saturates, so white page areas stay 255 and black text areas take the masked
    // original colour.
    Core.addWeighted(bfCleaned, 1.0, highlighted, 1.0, 0.0, result)

    gray.release()
    binary.release()
    cleaned.release()
    bfCleaned.release()
    mask.release()
    highlighted.release()
    return result
}

/**
 * Raises contrast, thresholds to separate text from paper, keeps contrast-adjusted colour on text
 * and paints the rest white.
 */
fun Mat.cleanDocument(): Mat {

    // Grayscale
    val gray = Mat()
    Imgproc.cvtColor(this, gray, Imgproc.COLOR_BGR2GRAY)

    // Increase contrast
    val contrast = Mat()
    // Computes 1.2·v − 30 with saturation, for example 100 becomes 90, 200 becomes 210 and 25
    // becomes 0.
    gray.convertTo(contrast, -1, 1.2, -30.0)

    // Adaptive threshold
    val binary = Mat()
    // A pixel is background (255) when above its 21x21 mean minus 18, otherwise text (0).
    Imgproc.adaptiveThreshold(
        contrast,
        binary,
        255.0,
        Imgproc.ADAPTIVE_THRESH_MEAN_C,
        Imgproc.THRESH_BINARY,
        21,
        18.0
    )

    // Text mask (dark areas)
    val colorMask = Mat()
    // Because binary holds only 0 and 255, this mask is its exact complement, so the two copies
    // below cover every pixel once.
    Core.bitwise_not(binary, colorMask)

    val cleanColor = Mat()
    val contrastColor = Mat()
    this.convertTo(contrastColor,-1,1.2,-30.0)
    contrastColor.copyTo(cleanColor, colorMask)

    // White background
    val white = Mat(this.size(), CvType.CV_8UC3, Scalar(255.0, 255.0, 255.0))
    // Paints the background pixels white over the colour copy.
    white.copyTo(cleanColor, binary)

    gray.release()
    contrast.release()
    binary.release()
    colorMask.release()
    white.release()
    contrastColor.release()
    return cleanColor
}

/**
 * Like cleanDocument without the contrast step, with C = 15 and a dilation that thins the text
 * mask.
 */
fun Mat.cleanDocumentTest(): Mat {
    // 2. Convert to grayscale
    val gray = Mat()
    Imgproc.cvtColor(this, gray, Imgproc.COLOR_BGR2GRAY)

    // 5. Adaptive threshold for crisp text
    val binary = Mat()
    Imgproc.adaptiveThreshold(
        gray,
        binary,
        255.0,
        Imgproc.ADAPTIVE_THRESH_MEAN_C,
        Imgproc.THRESH_BINARY,
        21,
        15.0
    )

    // 6. Remove small black noise (like faint dots)
    val cleaned = Mat()
    val kernel = Imgproc.getStructuringElement(
        Imgproc.MORPH_RECT,
        Size(2.0, 2.0)
    )
    // A 2x2 dilation grows the white areas, so black specks smaller than the kernel disappear from
    // the text mask.
    Imgproc.dilate(binary, cleaned, kernel)

    val cleanColor = Mat()
    val mask = Mat()
    Core.bitwise_not(cleaned, mask)
    // Original colour is copied only where text survived the dilation.
    this.copyTo(cleanColor, mask)
    val white = Mat(this.size(), CvType.CV_8UC3, Scalar(255.0, 255.0, 255.0))
    // Background is painted white using the undilated threshold.
    white.copyTo(cleanColor, binary)
    val finalImage = Mat()
    Imgproc.medianBlur(cleanColor, finalImage, 1)


    gray.release()
    cleaned.release()
    mask.release()
    white.release()
    kernel.release()
    binary.release()
    cleanColor.release();
    return finalImage
}
