/*
 * Drives the document scanner screen from UI events. Live camera frames are converted to OpenCV
 * Mats and downscaled on the analyzer dispatcher. analyseDetector finds their corners, which are
 * stored in pointsCache and then mapped to screen offsets in the state flow. Captured pictures go
 * through a separate captureDetector on the capture dispatcher and become CroppedPicture entries
 * appended to takenPictures. The frame-to-screen scale is computed once, on the first analysed
 * frame, so LoadScreen must arrive first for that mapping to use the real screen size.
 */
package pdf.scanner.editor.cam.scanner.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Size
import androidx.camera.core.ImageProxy
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.opencv.core.Mat
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.scanner.R
import pdf.scanner.editor.cam.scanner.data.DocDetector
import pdf.scanner.editor.cam.scanner.data.PointsCache
import pdf.scanner.editor.cam.scanner.data.opencv.resizeMax
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher
import pdf.scanner.editor.cam.scanner.domain.RGBAtoMat
import timber.log.Timber
import java.util.concurrent.CancellationException

const val DOC_SCAN_TAG = "DocScanner"

@HiltViewModel
class DocScannerViewModel @Inject constructor(
    @ApplicationContext @SuppressLint("StaticFieldLeak") private val context: Context,
    private val resources: StringResources,
    private val analytics: AnalyticsService,
    private val imageFetcher: ImageFetcher,
    private val analyseDetector: DocDetector
) : ViewModel() {

    /**
     * A second detector, used only by getCroppedPicture on the capture dispatcher, while
     * analyseDetector handles live frames.
     */
    private val captureDetector = DocDetector()

    private val _state = MutableStateFlow(DocScannerState.EMPTY)
    val state = _state.asStateFlow()

    /**
     * Default rendezvous channel: trySend delivers only if a collector is waiting at that moment,
     * whereas send in collectPicture suspends until the effect is received.
     */
    private val _effect = Channel<BaseEffect>()
    val effect = _effect.receiveAsFlow()

    /**
     * Attached only to the two detector-init launches. analiseImage and collectPicture handle
     * their own errors instead.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            analytics.logExceptionMessage("DocScannerViewModel")
            analytics.logException(exception)
            _effect.trySend(BaseEffect.Failure(resources.getString(R.string.unknown_failure)))
            _state.value = _state.value.copy(inProgress = false)
        }
    }

    /**
     * Corner cache for live analysis only. It is sized to the frame on the first analysed frame
     * and cleared in onCleared.
     */
    private val pointsCache = PointsCache(4)

    /**
     * Resolved once at construction and reused for every frame without corners.
     */
    private val warningMessage = resources.getString(R.string.scan_search_docs)

    init {
        // Each detector loads from the same asset name on the dispatcher it later runs on. An init
        // failure reaches exceptionHandler, which reports Failure.
        viewModelScope.launch(Parallel.ANALYZER_DISPATCHER + exceptionHandler) {
            analyseDetector.init(context.assets, "output")
        }

        viewModelScope.launch(Parallel.CAPTURE_DISPATCHER + exceptionHandler) {
            captureDetector.init(context.assets, "output")
        }
    }

    fun onEvent(event: BaseEvent) {
        // LoadScreen only records the screen size; the scale derived from it is computed later in
        // analiseImage. Unrecognised events are ignored.
        when (event) {
            is DocScannerEvent.LoadScreen -> {
                _state.value = _state.value.copy(
                    uiSize = Size(event.screenWidth, event.screenHeight)
                )
            }

            is DocScannerEvent.ChangeMode -> changeMode(event.value)

            is DocScannerEvent.AnalyzeImage -> analiseImage(event.value)

            is DocScannerEvent.CameraTakePicture -> collectPicture(event.value)

            is DocScannerEvent.Complete -> {
                analytics.logEvent(EventDataScope.ScanAllDone())
                _effect.trySend(DocScannerEffect.Completed(_state.value.takenPictures))
            }

            else -> {}
        }
    }

    private fun changeMode(singleMode: Boolean) {
        _state.value = _state.value.copy(singleMode = singleMode)
    }

    /**
     * Runs one frame through detection and publishes its corners. The ImageProxy is closed right
     * after conversion, and the finally block closes it again so the frame is released even if
     * conversion throws.
     */
    private fun analiseImage(image: ImageProxy) {
        viewModelScope.launch(Parallel.ANALYZER_DISPATCHER) {
            try {
                val rgbMat = image.RGBAtoMat()

                image.close()

                val originWidth = rgbMat.width()
                val originHeight = rgbMat.height()

                // Runs only until imageSize is set, so scale and offsets are fixed by the first
                // frame and later frames must keep the same size.
                if (_state.value.imageSize.width == 0
                    || _state.value.imageSize.height == 0
                ) {
                    pointsCache.init(originWidth, originHeight)

                    val uiWidth = _state.value.uiSize.width.toFloat()
                    val uiHeight = _state.value.uiSize.height.toFloat()
                    val originWidthFloat = originWidth.toFloat()
                    val originHeightFloat = originHeight.toFloat()

                    // Scale the frame to fill the UI and centre it
                    val ratio = max(uiWidth / originWidthFloat, uiHeight / originHeightFloat)
                    // For example, a 1080x2340 screen and a 480x640 frame give ratios of 2.25 and
                    // 3.656. The larger one is taken, so the frame is 1755 wide, and offsetX =
                    // (1080 - 1755) / 2 = -337.5 while offsetY = 0. A negative offset means the
                    // frame's sides fall off screen.
                    val offsetX = (uiWidth - originWidthFloat * ratio) / 2f
                    val offsetY = (uiHeight - originHeightFloat * ratio) / 2f

                    _state.value = _state.value.copy(
                        imageSize = Size(originWidth, originHeight),
                        uiScale = ratio,
                        uiHorizontalOffset = offsetX,
                        uiVerticalOffset = offsetY,
                    )
                }

                // Stops here if the job was cancelled; the catch block rethrows
                // CancellationException.
                ensureActive()

                val resizedMat = Mat()
                // Detection runs on a copy bounded by MAX_MAT_SIZE. The returned ratio is what
                // corner coordinates are multiplied by to get back to frame pixels.
                val ratio = rgbMat.resizeMax(resizedMat, MAX_MAT_SIZE)

                rgbMat.release()

                val contoursMat = analyseDetector.detectDocumentContours(resizedMat)
                val corners = analyseDetector.detectDocumentEdges(contoursMat)

                contoursMat.release()
                resizedMat.release()

                // When no corners are found, the overlay is cleared and the warning shown only
                // once pointsCache.countOnFailure() returns true. Until then the previous corners
                // stay on screen.
                if (corners.isNullOrEmpty()) {
                    if (pointsCache.countOnFailure()) {
                        _state.value = _state.value.copy(
                            uiPoints = emptyList(),
                            message = warningMessage,
                            imagePoints = emptyList()
                        )
                    }
                    return@launch
                }

                ensureActive()

                // Map corners from the downscaled mat back to frame coordinates
                corners.forEachIndexed { i, it ->
                    pointsCache.put(i, android.graphics.Point(
                        (it.x * ratio).toInt(),
                        (it.y * ratio).toInt()
                    ))
                }

                // Points read back from the cache are in frame pixels, which is what imagePoints
                // stores.
                val points = pointsCache.getPoints()

                ensureActive()

                // Maps frame pixels to the screen as offset + pixel * scale. With the numbers
                // above, x = 240 becomes -337.5 + 240 * 3.65625 = 540, the screen's centre.
                val cornerPoints = points.map {
                    Offset(
                        x = state.value.uiHorizontalOffset + it.x * state.value.uiScale,
                        y = state.value.uiVerticalOffset + it.y * state.value.uiScale
                    )
                }

                // update changes only the corner fields, so concurrent changes to inProgress or
                // the pictures are kept.
                _state.update { prev ->
                    prev.copy(
                        uiPoints = cornerPoints,
                        imagePoints = points,
                    )
                }
            } catch (e: Exception) {
                // Non-cancellation errors are only logged. The frame is dropped with no Failure
                // effect, and the next frame tries again.
                if (e is CancellationException) throw e
                analytics.logException(e)
            } finally {
                image.close()
            }
        }
    }

    /**
     * Logs the capture by mode, then detects corners and appends the result. inProgress is true
     * while it works.
     */
    private fun collectPicture(uri: Uri) {
        analytics.logEvent(
            if (
                _state.value.singleMode
            ) EventDataScope.ScanSinglePhoto() else EventDataScope.ScanMultiPhoto()
        )
        viewModelScope.launch {
            runCatching {
                _state.update { it.copy(inProgress = true) }

                // The live frame size is reused, so the capture is loaded at that size and its
                // points share the frame's coordinate space.
                val imageSize = _state.value.imageSize

                val croppedPicture = getCroppedPicture(uri = uri, imageSize = imageSize)

                _state.update {
                    it.copy(
                        inProgress = false,
                        takenPictures = it.takenPictures + croppedPicture
                    )
                }

                // In single mode, each capture ends the screen by sending every picture taken so
                // far.
                if (_state.value.singleMode) {
                    _effect.send(DocScannerEffect.Completed(_state.value.takenPictures))
                }
            }.onFailure {
                // Cancellation is rethrown; other failures are logged, reported and clear the
                // loading flag.
                if (it is CancellationException) throw it
                Timber.i(it, "DocScanner")
                _state.update { prev -> prev.copy(inProgress = false) }
                _effect.trySend(BaseEffect.Failure(resources.getString(R.string.unknown_failure)))
            }
        }
    }

    /**
     * Loads the picture at imageSize, downscales it, and detects its corners with captureDetector.
     */
    private suspend fun getCroppedPicture(uri: Uri, imageSize: Size): CroppedPicture =
        withContext(Parallel.CAPTURE_DISPATCHER) {
            val imageMat = imageFetcher.getImageResizedMat(
                uri,
                imageSize.width,
                imageSize.height
            )
            val contoursMat = Mat()

            val ratio = imageMat.resizeMax(contoursMat, MAX_MAT_SIZE)

            imageMat.release()

            val resultMat = captureDetector.detectDocumentContours(contoursMat)

            // The thumbnail and its count change before edge detection finishes, so the thumbnail
            // updates before the picture reaches takenPictures.
            _state.update { prev ->
                prev.copy(
                    thumbPicture = uri,
                    thumbCount = prev.thumbCount + 1
                )
            }

            val corners = captureDetector.detectDocumentEdges(resultMat)

            resultMat.release()
            contoursMat.release()

            // Uses its own cache, separate from live analysis. With no corners the picture is kept
            // with null points.
            if (!corners.isNullOrEmpty()) {
                // A fresh cache for each capture, so live-frame history never affects a captured
                // picture's points.
                val capturePointsCache = PointsCache(4)
                capturePointsCache.init(imageSize.width, imageSize.height)
                corners.forEachIndexed { i, it ->
                    capturePointsCache.put(i, android.graphics.Point(
                        (it.x * ratio).toInt(),
                        (it.y * ratio).toInt()
                    ))
                }

                val points = capturePointsCache.getPoints()

                CroppedPicture(
                    uri = uri,
                    points = points,
                    imageSize = imageSize
                )
            } else CroppedPicture(
                uri = uri,
                points = null,
                imageSize = imageSize
            )
        }

    /**
     * Only captureDetector, created by this class, is disposed here; analyseDetector is not.
     */
    override fun onCleared() {
        pointsCache.clear()
        _state.value = DocScannerState.EMPTY
        captureDetector.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * Upper bound passed to resizeMax for both live and capture detection.
         */
        const val MAX_MAT_SIZE = 456.0
    }
}
