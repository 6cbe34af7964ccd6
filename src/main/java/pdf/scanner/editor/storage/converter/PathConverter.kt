/*
 * Converts android.graphics.Path objects to and from a compact text form. serialize first moves
 * the path to the origin. It then samples each contour at steps of one unit along its length and
 * writes the points as M and L tokens with three decimals. deserialize reads those tokens back
 * into moveTo and lineTo calls. The result is a polyline approximation, not the original curves.
 */
package pdf.scanner.editor.storage.converter

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import kotlin.math.roundToInt

class PathConverter {
    /**
     * Shifts the path so the top-left of its exact bounds lands at (padding, padding). For
     * example, with bounds left 10, top 20 and padding 5, the offset is (-5, -15).
     */
    fun trim(input: Path, padding: Float): Path {
        val trimmingBound = RectF()
        input.computeBounds(trimmingBound, true)
        val newPath = Path()
        newPath.addPath(
            input,
            -trimmingBound.left + padding,
            -trimmingBound.top + padding
        )
        return newPath
    }

    // Rounds to three decimal places.
    private fun Float.roundTo(): Float {
        // For example, 1.23456 becomes 1234.56, rounds to 1235, and ends up as 1.235.
        return (this * 1000.0).roundToInt() / 1000f
    }

    // Samples every contour at unit steps and writes the points as "M"/"L" commands.
    fun serialize(input: Path?): String? {
        if (input == null) return null

        // Zero padding puts the bounds corner at (0, 0), so the stored string does not keep the
        // path's original position.
        val path = trim(input, 0f)
        val output = StringBuilder()
        val pathMeasure = PathMeasure(path, false)
        val pos = FloatArray(2)

        // PathMeasure reports the length of the current contour. nextContour moves to the next
        // one, and the loop ends once the length reads zero.
        while (pathMeasure.length > 0f) {
            var isFirstPoint = true
            var distance = 0f
            // Samples fall at 0, 1, 2 and so on, up to just below the length. A contour of length
            // 3.5 gives points at 0, 1, 2 and 3, and its exact end point is not written.
            while (distance < pathMeasure.length) {
                pathMeasure.getPosTan(distance, pos, null)
                if (isFirstPoint) {
                    output.append("M${pos[0].roundTo()},${pos[1].roundTo()} ")
                    isFirstPoint = false
                } else {
                    output.append("L${pos[0].roundTo()},${pos[1].roundTo()} ")
                }
                distance += 1f
            }

            pathMeasure.nextContour()
        }

        // This strips the trailing space left by the last token.
        return output.toString().trim { it <= ' ' }
    }

    /**
     * Returns null for null or empty input. Tokens that start with neither M nor L are skipped,
     * and a coordinate that does not parse makes toFloat throw.
     */
    fun deserialize(pathString: String?): Path? {
        if (pathString.isNullOrEmpty()) return null

        val path = Path()

        pathString.split(" ").dropLastWhile { it.isEmpty() }.forEach {
            when {
                it.startsWith("M") -> {
                    val coors = it.substring(1)
                        .split(",").dropLastWhile { str -> str.isEmpty() }
                    path.moveTo(coors[0].toFloat(), coors[1].toFloat())
                }

                it.startsWith("L") -> {
                    val coors = it.substring(1)
                        .split(",").dropLastWhile { str -> str.isEmpty() }
                    path.lineTo(coors[0].toFloat(), coors[1].toFloat())
                }

                else -> {}
            }
        }

        return path
    }
}
