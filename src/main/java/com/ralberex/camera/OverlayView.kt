package com.ralberex.camera

import android.util.Size

/**
 * addOverlayView also requires a View, so implementers passed there are Views too.
 */
interface OverlayView {

    var focusingListener: OverlayFocusingListener

    fun getBoundingBoxSize(): Size

    fun getViewSize(): Size

}
