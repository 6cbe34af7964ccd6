/*
 * Computes target sizes: one caps dimensions to an A4 page box at 150 DPI in either orientation,
 * and the other shrinks dimensions so the longer side meets a limit and reports the divisor it
 * used.
 */
package pdf.scanner.editor.cam.scanner.data

/**
 * Works in portrait form, capping the short side at 1240 and the long side at 1754 while keeping
 * the aspect ratio, then swaps back. For example, 3000×2000 becomes portrait 2000×3000, then
 * 1240×1860, then about 1169×1754, and is returned as roughly (1754, 1169).
 */
fun clampA4(width: Int, height: Int): Pair<Int, Int> {
    val landscape = width > height
    var outW = if (landscape) height.toFloat() else width.toFloat()
    var outH = if (landscape) width.toFloat() else height.toFloat()

    // Cap to A4 @ 150 DPI
    if (outW > 1240f) {
        val k = outW / 1240f
        outW /= k
        outH /= k
    }
    if (outH > 1754f) {
        val k = outH / 1754f
        outW /= k
        outH /= k
    }

    return if (landscape) Pair(outH.toInt(), outW.toInt())
    else Pair(outW.toInt(), outH.toInt())
}

/**
 * If both sides are under the limit, the ratio is 1.0. Otherwise the longer side becomes
 * maxDimension and the other is divided by the same ratio: height 4000 and width 3000 with a limit
 * of 1000 give ratio 4.0, 1000 and 750.
 */
fun calcResizedDimensions(originalHeight: Int, originalWidth: Int, maxDimension: Double): ResizedDimensions {
    val ratio: Double
    if (originalHeight < maxDimension && originalWidth < maxDimension) {
        ratio = 1.0
    } else {
        var resizedHeight = maxDimension
        var resizedWidth = maxDimension
        if (originalHeight > originalWidth) {
            ratio = originalHeight / resizedHeight
            resizedWidth = originalWidth / ratio
        } else {
            ratio = originalWidth / resizedWidth
            resizedHeight = originalHeight / ratio
        }
        return ResizedDimensions(resizedHeight, resizedWidth, ratio)
    }

    return ResizedDimensions(originalHeight.toDouble(), originalWidth.toDouble(), ratio)
}

/**
 * The result of [calcResizedDimensions]: the new height and width, and original/resized.
 */
data class ResizedDimensions(
    val resizedHeight: Double,
    val resizedWidth: Double,
    val ratio: Double
)
