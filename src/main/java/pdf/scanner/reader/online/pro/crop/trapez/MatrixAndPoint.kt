/*
 * Maps points through an android.graphics.Matrix by copying coordinates into a float array for
 * mapPoints, then building new point objects, so the inputs stay unchanged.
 */
package pdf.scanner.reader.online.pro.crop.trapez

import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import kotlin.math.roundToInt

internal fun Matrix.convertPoint(point: Point): Point {
    val floats = floatArrayOf(point.x.toFloat(), point.y.toFloat())
    this.mapPoints(floats)
    // Rounds to the nearest integer, so 10.6 becomes 11.
    return Point(floats[0].roundToInt(), floats[1].roundToInt())
}

internal fun Matrix.convertPoint(point: PointF): PointF {
    val floats = floatArrayOf(point.x, point.y)
    this.mapPoints(floats)
    return PointF(floats[0], floats[1])
}

internal fun Matrix.convertPoints(points: List<Point>): List<Point> = points.map {
    this.convertPoint(it)
}
