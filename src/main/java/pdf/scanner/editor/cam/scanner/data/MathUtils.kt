/*
 * Measures whether four points make a plausible document outline. Corner cosines show how far
 * angles stray from right angles, and side lengths show how uneven the outline is; the detector
 * compares both against fixed limits.
 */
package pdf.scanner.editor.cam.scanner.data

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

import org.opencv.core.Point

class MathUtils {
    /**
     * Returns the cosine of the angle at p0 between the rays to p1 and p2. The 1e-10 keeps the
     * division finite when a ray has zero length, which then gives 0.
     */
    fun angle(p1: Point, p2: Point, p0: Point): Double {
        val dx1 = p1.x - p0.x
        val dy1 = p1.y - p0.y
        val dx2 = p2.x - p0.x
        val dy2 = p2.y - p0.y
        return (dx1 * dx2 + dy1 * dy2) / sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10)
    }

    fun getDistance(p1: Point, p2: Point): Double {
        val dx = p2.x - p1.x
        val dy = p2.y - p1.y
        return sqrt(dx * dx + dy * dy)
    }

    fun getMaxCosine(maxCosine: Double, points: List<Point>): Double {
        var newMaxCosine = maxCosine
        for (j in 2..4) {
            // j runs 2, 3, 4, so the corners checked are points[1], points[2] and points[3], and j
            // % 4 wraps to points[0]. Needs at least four points.
            val cosine = abs(angle(points[j % 4], points[j - 2], points[j - 1]))
            newMaxCosine = max(newMaxCosine, cosine)
        }
        return newMaxCosine
    }

    /**
     * Measures consecutive pairs plus the closing side, so a square of side 10 gives (10, 10);
     * fewer than two points yield (0, 0).
     */
    fun getMinMaxDistances(points: List<Point>): Pair<Double, Double> {
        if (points.size < 2) return 0.0 to 0.0

        var minDistance = Double.MAX_VALUE
        var maxDistance = Double.MIN_VALUE

        for (i in 0 until points.lastIndex) {
            val dist = getDistance(points[i], points[i+1])
            if (dist < minDistance) minDistance = dist
            if (dist > maxDistance) maxDistance = dist
        }

        // Also check last-to-first for a closed shape
        val lastToFirst = getDistance(points.last(), points.first())
        if (lastToFirst < minDistance) minDistance = lastToFirst
        if (lastToFirst > maxDistance) maxDistance = lastToFirst

        return minDistance to maxDistance
    }
}
