/*
 * A FrameLayout that hosts a CameraX PreviewView and binds camera use cases to a lifecycle owner.
 * startImageAnalyzer binds preview, still capture and an RGBA analysis stream, with an optional
 * fixed frame rate and effects, while imageCapture binds only preview and capture. Both get the
 * camera provider asynchronously and bind on the main thread, then store the Camera and use cases
 * in shared fields and run cameraScope. Zoom, focus, overlay, flash and picture calls return early
 * until those fields are set, so they belong inside cameraScope or later. takePicture writes a
 * JPEG temp file under the app's files dir and reports its Uri or the error on captureExecutor.
 */
package com.ralberex.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.util.AttributeSet
import android.util.Range
import android.util.Size
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.OptIn
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.core.Camera
import androidx.camera.core.CameraEffect
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Camera widget
 *
 * Preview + ImageAnalyzer
 *
 */
@SuppressLint("RestrictedApi")
@OptIn(ExperimentalCamera2Interop::class)
open class CameraViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes), CameraView {

    /**
     * Null until a bind succeeds; the zoom, focus, flash and overlay methods return early while it
     * is null.
     */
    protected var camera: Camera? = null
    protected var previewView: PreviewView? = null
    protected var preview: Preview? = null
    protected var imageAnalyzer: ImageAnalysis? = null
    protected var imageCapture: ImageCapture? = null

    /**
     * Replaced on each bind by a selector built from selectedCamera, so setting selectedCamera
     * before a start call picks the lens.
     */
    protected var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    protected var selectedCamera = CameraSelector.LENS_FACING_BACK
    protected open var analyzerExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Assigned in init to analyzerExecutor, so analysis and capture callbacks share one single
     * thread until setCameraExecutor replaces both.
     */
    protected open lateinit var captureExecutor: ExecutorService

    protected var lifecycleOwner: LifecycleOwner? = null

    init {
        captureExecutor = analyzerExecutor
        addPreviewView(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Computed on every read from the view's current width and height, so a read before layout
     * passes 0 and 0.
     */
    protected open val aspectRatioStrategy: AspectRatioStrategy
        get() {
            val aspectRatio = aspectRatio(this.width, this.height)
            return AspectRatioStrategy(aspectRatio, AspectRatioStrategy.FALLBACK_RULE_AUTO)
        }

    protected open val resolutionStrategy: ResolutionStrategy
        get() {
            // Portrait gives 680x960 and landscape 960x680; if a size is not offered, the closest
            // lower one is tried before a higher one.
            val resolution =
                if (resources.getBoolean(R.bool.is_portrait)) Size(680, 960) else Size(960, 680)

            return ResolutionStrategy(
                resolution, ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER
            )

        }

    /**
     * A new selector on each read, carrying only the aspect ratio strategy; capture, analysis and
     * the capture-only preview all use it.
     */
    protected open val resolutionSelector: ResolutionSelector
        get() {
            return ResolutionSelector.Builder()
                .setAspectRatioStrategy(aspectRatioStrategy)
                .build()
        }

    /**
     * Runs from init, so an override executes before a subclass's own property initializers have
     * run.
     */
    protected open fun addPreviewView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,
    ) {
        previewView = PreviewView(context, attrs, defStyleAttr, defStyleRes)
        addView(previewView)
    }

    /**
     * Only affects binds and captures started after this call, because analyzerExecutor is read
     * when the analyzer is attached and captureExecutor when takePicture runs.
     */
    fun setCameraExecutor(
        analyzerExecutor: ExecutorService, captureExecutor: ExecutorService,
    ): CameraViewImpl {
        this.analyzerExecutor = analyzerExecutor
        this.captureExecutor = captureExecutor
        return this
    }

    /**
     * Called on every bind, so an override changes capture settings for both start methods.
     */
    protected open fun buildImageCapture(): ImageCapture =
        ImageCapture.Builder()
            .setResolutionSelector(resolutionSelector)
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .build()

    /**
     * Init preview view with image analysis and image capture use cases
     */
    override fun startImageAnalyzer(
        lifecycleOwner: LifecycleOwner,
        imageCallback: (ImageProxy) -> Unit,
        stateCallback: ((state: CameraState) -> Unit)?,
        effects: Array<CameraEffect>?,
        cameraScope: (CameraView.() -> Unit),
        framesPerSecond: Int?,
    ): CameraViewImpl {

        // Throws IllegalStateException right away, before any asynchronous work, when no preview
        // view was added.
        val previewView = checkNotNull(this.previewView)

        this@CameraViewImpl.lifecycleOwner = lifecycleOwner

        // The listener runs later on the main thread, so this method returns before camera and the
        // use case fields are set.
        ProcessCameraProvider.getInstance(context).also { listenableFuture ->
            listenableFuture.addListener({

                val cameraProvider = listenableFuture.get() as ProcessCameraProvider

                cameraSelector =
                    CameraSelector.Builder().requireLensFacing(selectedCamera).build()

                // With queue depth 1 and KEEP_ONLY_LATEST, frames that arrive while the callback
                // is still busy are dropped and only the newest is delivered.
                imageAnalyzer = ImageAnalysis.Builder()
                    .setImageQueueDepth(1)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                    .setResolutionSelector(resolutionSelector)
                    .apply {
                        // For framesPerSecond 30, the auto-exposure target range becomes [30, 30],
                        // pinning the rate, and video stabilization is turned on; with null the
                        // camera defaults stay.
                        if (framesPerSecond != null) {
                            Camera2Interop.Extender(this)
                                .setCaptureRequestOption(
                                    CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                                    Range(framesPerSecond, framesPerSecond)
                                )
                                .setCaptureRequestOption(
                                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON
                                )
                        }
                    }
                    .build()

                // Runs on analyzerExecutor; as usual in CameraX, each ImageProxy must be closed
                // before the next frame can arrive.
                imageAnalyzer?.setAnalyzer(analyzerExecutor) {
                    imageCallback(it)
                }

                preview = Preview.Builder()
                    .build()
                    .also {
                        it.setSurfaceProvider(previewView.surfaceProvider)
                    }

                imageCapture = buildImageCapture()

                // Any exception from unbinding, binding, observing or cameraScope is swallowed,
                // and camera is not reassigned when binding throws.
                runCatching {
                    // The process-wide provider keeps use cases from any earlier call bound, so
                    // they are cleared before the new group is bound.
                    cameraProvider.unbindAll()

                    // The three fields were assigned just above on this same main-thread run;
                    // effects are added to the group together with the use cases.
                    camera = cameraProvider.bindToLifecycle(
                        lifecycleOwner, cameraSelector, UseCaseGroup.Builder().apply {
                            addUseCase(preview!!)
                            addUseCase(imageCapture!!)
                            addUseCase(imageAnalyzer!!)
                            effects?.let {
                                it.forEach {
                                    addEffect(it)
                                }
                            }
                        }.build()
                    )
                    // Observed with the lifecycle owner, so the observer is removed when that
                    // owner is destroyed.
                    stateCallback?.let { callback ->
                        camera?.cameraInfo?.cameraState?.observe(lifecycleOwner) { callback(it) }
                    }

                    // This is the view itself, so the scope runs once binding has finished and can
                    // call zoom, focus or flash directly.
                    cameraScope(this)
                }

            }, ContextCompat.getMainExecutor(context))
        }

        return this
    }

    /**
     * Returns without doing anything until a start method has stored a lifecycle owner; the posted
     * block waits on the provider future on the main thread and binds without unbinding first.
     */
    @Suppress("unused")
    private fun rebindImageAnalysis(imageAnalyzer: ImageAnalysis?) {
        imageAnalyzer ?: return
        val owner = lifecycleOwner ?: return
        post {
            (ProcessCameraProvider.getInstance(context).get() as ProcessCameraProvider).apply {
                bindToLifecycle(
                    owner,
                    cameraSelector,
                    preview,
                    imageAnalyzer,
                    imageCapture
                )
            }
        }
    }

    /**
     * Init preview view with capture
     */
    override fun imageCapture(
        lifecycleOwner: LifecycleOwner,
        stateCallback: ((CameraState) -> Unit)?,
        cameraScope: (CameraView.() -> Unit)
    ): CameraViewImpl {

        val previewView = checkNotNull(this.previewView)

        this@CameraViewImpl.lifecycleOwner = lifecycleOwner

        ProcessCameraProvider.getInstance(context).also { listenableFuture ->
            listenableFuture.addListener({

                val cameraProvider = listenableFuture.get() as ProcessCameraProvider

                cameraSelector =
                    CameraSelector.Builder().requireLensFacing(selectedCamera).build()

                preview = Preview
                    .Builder()
                    .setResolutionSelector(resolutionSelector)
                    .build()
                    .also {
                        it.setSurfaceProvider(previewView.surfaceProvider)
                    }

                imageCapture = buildImageCapture()

                runCatching {
                    cameraProvider.unbindAll()

                    // Only preview and capture are bound; camera is stored after the state
                    // observer is attached, but before cameraScope runs.
                    val boundCamera = cameraProvider.bindToLifecycle(
                        lifecycleOwner, cameraSelector, preview, imageCapture
                    )

                    if (stateCallback != null) {
                        boundCamera.cameraInfo.cameraState.observe(lifecycleOwner) { state ->
                            stateCallback.invoke(state)
                        }
                    }
                    camera = boundCamera
                    cameraScope()
                }

            }, ContextCompat.getMainExecutor(context))
        }

        return this
    }

    /**
     * Capture image with image capture support
     */
    override fun takePicture(
        fileName: String,
        callback: ((uri: Uri) -> Unit)?,
        fallback: ((Throwable) -> Unit)?
    ): CameraViewImpl {
        // While imageCapture is null, nothing is written, no callback fires and the view is still
        // returned.
        imageCapture?.apply {

            // The tmp directory is created on first use.
            val file =
                File(context.filesDir, "tmp").apply { if (!exists()) mkdirs() }
            // Random characters go between the prefix and ".jpeg", so equal names never overwrite;
            // a prefix shorter than three characters throws IllegalArgumentException here,
            // synchronously.
            val photoFile = File.createTempFile(fileName, ".jpeg", file)

            val outputFileOptions =
                ImageCapture.OutputFileOptions.Builder(photoFile).build()

            // Both callbacks run on captureExecutor, not on the main thread.
            takePicture(outputFileOptions, captureExecutor, object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    fallback?.invoke(exception)
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // When the saved result has no Uri, a file Uri for the temp file is reported
                    // instead.
                    callback?.invoke(outputFileResults.savedUri ?: Uri.fromFile(photoFile))
                }
            })
        }
        return this
    }

    /**
     * Pinch to zoom using [ScaleGestureDetector.SimpleOnScaleGestureListener]
     */
    override fun addScaleGestureDetector(): CameraViewImpl {

        // Called before binding finishes, this installs nothing.
        val cam = camera ?: return this
        val view = previewView ?: return this

        val detector = ScaleGestureDetector(
            context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // The current ratio is scaled by the gesture, e.g. ratio 2.0 with scaleFactor
                    // 1.1 requests 2.2; with no zoom state yet it starts from 1.
                    val cameraZoomRatio = cam.cameraInfo.zoomState.value?.zoomRatio ?: 1f
                    cam.cameraControl.setZoomRatio(
                        cameraZoomRatio * detector.scaleFactor
                    )
                    return true
                }
            }

        )

        // Replaces any earlier touch listener on the preview; every event goes to the detector,
        // but only ACTION_UP focuses, at the lifting finger's position, so the end of a pinch also
        // refocuses.
        view.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            if (event.action != MotionEvent.ACTION_UP) return@setOnTouchListener true

            changeFocus(view, cam, event.x, event.y)
            true
        }
        return this
    }

    /**
     * Added after the preview, so it draws above it; nothing is added before binding.
     */
    override fun <V> addOverlayView(overlayView: V): CameraView where V : View, V : OverlayView {
        if (previewView == null || camera == null) return this
        addView(overlayView)
        overlayView.focusingListener = getOverlayFocusingListener()
        return this
    }

    /**
     * The listener holds the camera and preview present now; a later bind creates a new Camera
     * that this listener does not see.
     */
    override fun getOverlayFocusingListener(): OverlayFocusingListener? {
        val view = previewView ?: return null
        val cam = camera ?: return null
        return object : OverlayFocusingListener {
            override fun didRequestFocus(at: Point) = changeFocus(view, cam, at.x.toFloat(), at.y.toFloat())
        }
    }

    /**
     * Change camera focus to the preview point
     *
     */
    protected open fun changeFocus(
        previewView: PreviewView, camera: Camera, centerWidth: Float, centerHeight: Float
    ) {

        // Sized to the preview, so the x and y passed in are preview pixel coordinates.
        val factory = SurfaceOrientedMeteringPointFactory(
            previewView.width.toFloat(), previewView.height.toFloat()
        )

        val point = factory.createPoint(
            centerWidth, centerHeight,
            resources.getDimensionPixelSize(R.dimen.auto_focus_size).toFloat()
        )

        try {
            // Autofocus only; after one second the metering is cancelled and the camera goes back
            // to its own focus mode.
            camera.cameraControl.startFocusAndMetering(
                FocusMeteringAction.Builder(
                    point,
                    FocusMeteringAction.FLAG_AF
                )
                    .setAutoCancelDuration(1, TimeUnit.SECONDS)
                    .build()
            )
        } catch (e: CameraInfoUnavailableException) {
        }
    }

    /**
     * Torch on or off
     *
     * The `ImageCapture` flash mode follows the torch status
     *
     */
    override fun toggleFlash(switchOn: Boolean) {
        // Does nothing before binding or on devices without a flash unit.
        camera ?: return
        imageCapture ?: return
        if (camera!!.cameraInfo.hasFlashUnit()) {
            camera!!.cameraControl.enableTorch(switchOn)
            imageCapture!!.flashMode =
                if (switchOn) ImageCapture.FLASH_MODE_ON
                else ImageCapture.FLASH_MODE_OFF
        }
    }

    fun switchToWideLensCamera(): CameraViewImpl {
        camera ?: return this
        // Asks for a 0.5 zoom ratio on the bound camera; whether a wider view results depends on
        // the device's zoom range.
        camera!!.cameraControl.setZoomRatio(0.5f)
        return this
    }

    /**
     * Disable Camera Auto Focus so the camera stay focused
     * on first touch or upon start if there is no touch at all.
     */
    override fun disableAutofocus(): CameraViewImpl {
        camera ?: return this

        // A 1x1 factory makes coordinates normalized, so (0.5, 0.5) is the center of the frame.
        val factory = SurfaceOrientedMeteringPointFactory(1f, 1f)

        val point = factory.createPoint(.5f, .5f)
        try {
            val autoFocusAction = FocusMeteringAction.Builder(
                point, FocusMeteringAction.FLAG_AF
            ).setAutoCancelDuration(2, TimeUnit.SECONDS).build()

            // The cancel right after the start ends the focus run early instead of leaving it to
            // the two second auto-cancel.
            camera!!.cameraControl.startFocusAndMetering(autoFocusAction)
            // cancel focusAndMetering if we don't need auto focus
            camera!!.cameraControl.cancelFocusAndMetering()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * Unbind all use cases
     */
    override fun dispose() {
        (ProcessCameraProvider.getInstance(context).get() as ProcessCameraProvider).unbindAll()
    }
}
