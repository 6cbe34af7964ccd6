package com.ralberex.qrcode.engine.domain

import android.graphics.Bitmap
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * The image that was scanned and every code found on it, possibly none.
 */
data class BarCodeDto(
    val bitmap: Bitmap,
    val barcodes: List<Barcode>,
)
