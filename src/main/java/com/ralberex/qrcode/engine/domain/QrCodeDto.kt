package com.ralberex.qrcode.engine.domain

import android.graphics.Bitmap
import android.graphics.Rect
import com.ralberex.qrcode.engine.data.QrCode

/**
 * A parsed code with the image it was read from and where it stands on it; both are null for a
 * code that was not scanned from an image.
 */
data class QrCodeDto(
    val bitmap: Bitmap?,
    val qrCode: QrCode,
    val boundingBox: Rect?,
)
