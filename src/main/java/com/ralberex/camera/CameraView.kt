/*
 * Declares the camera contract covering lifecycle-bound frame analysis or still capture, picture
 * taking, flash, overlay and gesture setup, autofocus control, and disposal. Most methods return
 * CameraView so calls can be chained, and the setup methods also receive a cameraScope callback
 * that takes a CameraView.
 */
package com.ralberex.camera

import android.net.Uri
import android.view.View
import androidx.camera.core.CameraEffect
import androidx.camera.core.CameraState
import androidx.camera.core.ImageProxy
import androidx.lifecycle.LifecycleOwner

interface CameraView {

    fun startImageAnalyzer(
        lifecycleOwner: LifecycleOwner,
        imageCallback: (ImageProxy) -> Unit,
        stateCallback: ((CameraState) -> Unit)?,
        effects:Array<CameraEffect>?,
        cameraScope: (CameraView) -> Unit,
        framesPerSecond: Int? = null
    ): CameraView

    fun takePicture(
        fileName: String,
        callback: ((Uri) -> Unit)?,
        fallback: ((Throwable) -> Unit)?
    ): CameraView

    fun imageCapture(
       lifecycleOwner: LifecycleOwner,
       stateCallback: ((CameraState) -> Unit)?,
       cameraScope: (CameraView) -> Unit
    ): CameraView

    fun toggleFlash(switchOn: Boolean)

    /**
     * The overlay must be both an Android View and an OverlayView.
     */
    fun<V> addOverlayView(overlayView: V) : CameraView where V: View, V: OverlayView

    fun addScaleGestureDetector() : CameraView

    fun disableAutofocus() : CameraView

    fun getOverlayFocusingListener(): OverlayFocusingListener?

    fun dispose()

}
