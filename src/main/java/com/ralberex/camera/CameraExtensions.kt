package com.ralberex.camera

import androidx.camera.core.AspectRatio
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Picks the CameraX aspect ratio (4:3 or 16:9) closest to the given dimensions.
 */
fun aspectRatio(width: Int, height: Int) : Int {
    // Longer over shorter side, so orientation doesn't matter: 1080x1920 gives 1.78, nearer 16:9.
    val previewRatio = max(width, height).toDouble() / min(width, height)
    if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
        return AspectRatio.RATIO_4_3
    }
    return AspectRatio.RATIO_16_9
}
