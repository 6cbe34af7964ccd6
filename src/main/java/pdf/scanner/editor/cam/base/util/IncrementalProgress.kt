/*
 * Yields a progress fraction that rises with the square root of the accumulated increments and is
 * capped at 1.
 */
package pdf.scanner.editor.cam.base.util

import kotlin.math.sqrt
import kotlin.random.Random

open class IncrementalProgress(
    var totalCount: Double,
    val incrementCount: Double,
) {
    var currentCount = 0.0
    var currentProgress: Float = 0f
    val b: Double = 10.0
    val a: Double = totalCount / sqrt(b * totalCount)

    fun getProgress(): Float {
        currentCount += incrementCount
        // Because a is fixed from the initial total, this equals sqrt(currentCount/totalCount)
        // until the total grows. For example, 500 of 99000 gives about 0.071.
        currentProgress = (a * sqrt(b * currentCount) / totalCount).toFloat()
        if (currentProgress >= 1.0f) {
            currentProgress = 1.0f
            // Growing the total by 10–30% makes later calls fall below 1 again.
            totalCount += Random.nextDouble(0.1 * totalCount, 0.3 * totalCount)
        }
        return currentProgress.toFloat()
    }
}
