/*
 * Callback through which an overlay reports a requested focus point.
 */
package com.ralberex.camera

import android.graphics.Point

interface OverlayFocusingListener {
    fun didRequestFocus(at: Point)
}
