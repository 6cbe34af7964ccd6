package com.ralberex.qrcode.engine.util

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * Turns the bitmap clockwise by degrees; 0 gives the same bitmap back.
 */
fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
    if (degrees % 360 == 0) return bitmap
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}
