/*
 * Geometry helpers: a turn test for three points and a two-pass convex hull built on it.
 * isConvexHull checks that the hull has four points, and normalizeAngle wraps angles.
 */
package com.galmeno.polygorncrop.crop

import android.graphics.Point

/**
 * 0 Colinear
 * 1 Clockwise
 * -1 Counter-clockwise
 */
internal fun orientation(p: Point, q: Point, r: Point): Int {
    // This is a cross product in floats. For p=(0,0), q=(1,0), r=(1,1) it is 0·0 − 1·1 = −1, so
    // the result is −1.
    val value = ((q.y.toFloat() - p.y) * (r.x.toFloat() - q.x) - (q.x.toFloat() - p.x) * (r.y.toFloat() - q.y))
    when {
        value == 0f -> {
            return 0
        }

        value > 0f -> {
            return 1
        }

        else -> {
            return -1
        }
    }
}

internal fun grahamScan(points: List<Point>): List<Point> {
    if (points.size < 3) {
        throw IllegalArgumentException("Convex hull requires at least 3 points")
    }

    // Points are sorted by x then y, descending. The first pass builds one chain; the second pass
    // walks ascending order for the other. Only −1 turns are popped, so collinear points stay.
    val sortedPoints = points.sortedWith(compareBy({ it.x }, { it.y })).reversed()
    val hull = mutableListOf<Point>()

    for (point in sortedPoints) {
        while (hull.size > 1 && orientation(hull[hull.size - 2], hull[hull.size - 1], point) == -1) {
            hull.removeLast()
        }
        hull.add(point)
    }

    val upper = mutableListOf<Point>()
    for (point in sortedPoints.asReversed()) {
        while (upper.size > 1 && orientation(upper[upper.size - 2], upper[upper.size - 1], point) == -1) {
            upper.removeLast()
        }
        upper.add(point)
    }

    // distinct drops the endpoints shared by both chains; kept collinear points can push the count
    // above four.
    return (hull + upper).distinct()
}

/**
 * if true the generated ConvexHull has exactly 4 points
 * if false it has a different points count
 */
fun isConvexHull(points: List<Point>): Boolean {
    // Throws IllegalArgumentException for fewer than three points.
    return grahamScan(points).size == 4
}

fun normalizeAngle(angle: Float): Float {
    // The remainder keeps the input's sign; −450 gives −90 and 450 gives 90.
    return (angle % 360.0).let {
        if (it < -360) {
            it + 360
        } else if (it >= 360) {
            it - 360
        } else {
            it
        }
    }.toFloat()
}
