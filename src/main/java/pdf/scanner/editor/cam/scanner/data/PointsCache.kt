package pdf.scanner.editor.cam.scanner.data

import android.graphics.Point

import java.util.ArrayList
import java.util.HashMap

import kotlin.math.ceil

/**
 * output holds four slots, so edgeIndex must be 0..3; an index at or beyond edges skips cell
 * tracking.
 */
class PointsCache(val edges: Int) {
    private var capacityX = 1
    private var capacityY = 1
    private var cellSize = 5
    private val polygon = ArrayList<HashMap<Int, MutableList<Point>>>(edges)
    private var succeedIterations = 0
    private var failedIterations = 0
    private val output = arrayOfNulls<Point>(4)

    companion object {
        const val ITERATIONS_TO_CAPTURE = 10
        const val ITERATIONS_TO_RESET = 4
    }

    fun init(imageWidth: Int, imageHeight: Int, cellSize: Int = 5) {
        // For example, 1080×1920 with cell size 5 gives 216×384.
        this.cellSize = cellSize
        capacityX = ceil(imageWidth / cellSize.toDouble()).toInt()
        capacityY = ceil(imageHeight / cellSize.toDouble()).toInt()
        for (i in 0 until edges) {
            polygon.add(i, hashMapOf())
        }
    }

    fun put(edgeIndex: Int, point: Point) {
        output[edgeIndex] = point

        val edgeDetections = polygon.getOrNull(edgeIndex) ?: return
        // Uses division by the cell size, so each cell of the grid has its own key.
        val key = (point.x / cellSize) * capacityY + (point.y / cellSize)
        val cellList = edgeDetections.getOrDefault(key, mutableListOf())
        cellList.add(point)

        edgeDetections[key] = cellList

        // We reset the edge if its points fall into more than one cell
        if (edgeDetections.size > 1) {
            edgeDetections. clear()
            edgeDetections[key] = mutableListOf(point)
            failedIterations++
        } else if (cellList.size > 1 || output[edgeIndex] == null) {
            // Count a success when the point lands in an already used cell
            succeedIterations++
        }

        polygon[edgeIndex] = edgeDetections
    }

    /**
     * Set corners in index order; fewer than four before every edge has a point.
     */
    fun getPoints(): List<Point> {
        return output.filterNotNull()
    }

    // Reset the cache once 4 failed iterations have been counted
    fun countOnFailure(): Boolean {
        // put's resets also add to this count, so fewer than four calls can trigger a clear.
        failedIterations++
        if (failedIterations >= ITERATIONS_TO_RESET) {
            clear()
            return true
        }
        return false
    }

    // Report success and reset the cache once 10 successful iterations have been counted
    fun countOnSuccess(): Boolean {
        // Only put raises the success count; this call just reads it.
        if (succeedIterations >= ITERATIONS_TO_CAPTURE) {
            clear()
            return true
        }
        return false
    }

    fun clear() {
        succeedIterations = 0
        failedIterations = 0
        polygon.forEach { it.clear() }
        output[0] = null
        output[1] = null
        output[2] = null
        output[3] = null
    }
}
