/*
 * Contract for an overlay: focus listener, reference box size and view size.
 */
package com.ralberex.camera

import android.util.Size

interface OverlayView {

    var focusingListener: OverlayFocusingListener?

    val boundingBoxSize: Size

    val viewSize: Size

}
