// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common): a bitmap with the rotation
// that turns it upright, as the barcode stand-in reads it.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmap: Bitmap, val rotationDegrees: Int) {

    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) = InputImage(bitmap, rotationDegrees)
    }
}
