/*
 * Renders the document scanner screen and connects it to its view model.
 * `DocumentScannerMainScreen` collects the model's state and one-shot effects and passes the state
 * and `model::onEvent` to `DocScannerScreen`. Camera analyzer frames, captures and imported images
 * all go out as events. The returned state supplies the hint message, the trapeze points, the
 * thumbnail, the page count and the progress flag. A `Completed` effect passes the cropped
 * pictures to `onComplete`.
 */
package pdf.scanner.editor.cam.scanner.presentation

import android.Manifest
import android.net.Uri
import android.view.HapticFeedbackConstants
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ralberex.camera.CameraViewImpl
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import java.util.UUID
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.util.requestImageFiles
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.scanner.R
import pdf.scanner.editor.cam.scanner.presentation.components.CaptureAnimation
import pdf.scanner.editor.cam.scanner.presentation.components.DocScannerBottomBar
import pdf.scanner.editor.cam.scanner.presentation.components.DocScannerTopAppBar
import pdf.scanner.editor.cam.scanner.presentation.components.TrapezeHighlighting

/**
 * Entry point that binds the stateless screen to the view model; completion leaves this screen
 * only through the `Completed` effect.
 */
@Composable
fun DocumentScannerMainScreen(
    modifier: Modifier,
    onClose: () -> Unit,
    onComplete: (List<CroppedPicture>) -> Unit,
    model: DocScannerViewModel = hiltViewModel()
) {
    // Collection follows the lifecycle, so state stops updating while the screen is below the
    // started state.
    val state by model.state.collectAsStateWithLifecycle()
    model.effect.CollectAsEffect { effect ->
        when (effect) {
            is DocScannerEffect.Completed -> onComplete(effect.value)
        }
    }
    // The screen gets only state and an event callback, so any state and event sink can drive it.
    DocScannerScreen(modifier, state, model::onEvent, onClose)
}

/**
 * Keeps only UI-local state, `flash` and `tookImageUri`; everything else comes from `state` and
 * goes out through `onEvent`.
 */
@Composable
internal fun DocScannerScreen(
    modifier: Modifier,
    state: DocScannerState,
    onEvent: (DocScannerEvent) -> Unit,
    onClose: () -> Unit
) {
    val ctx = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Applied to the camera in the `AndroidView` update block, so toggling it in the top bar
    // recomposes and reaches the camera.
    var flash by remember { mutableStateOf(false) }
    val cameraPermissionState = rememberPermissionState(permission = Manifest.permission.CAMERA)
    // Set only after a successful camera capture, not an import; while non-null it drives
    // `CaptureAnimation` and hides the trapeze hints.
    var tookImageUri by remember { mutableStateOf<Uri?>(null) }

    // `remember` keeps one camera view for the whole composition, built with the context and
    // lifecycle owner of the first composition; the chained result is what gets stored. Each
    // analyzed frame becomes an `AnalyzeImage` event.
    val cameraView = remember {
        object : CameraViewImpl(ctx) {
            /**
             * A 4:3 strategy matches the preview box below, whose width-to-height ratio of 0.75 is
             * the same 4:3 in portrait.
             */
            override val aspectRatioStrategy: AspectRatioStrategy
                get() = AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY
        }
            .setCameraExecutor(Parallel.ANALYZER_EXECUTOR, Parallel.CAPTURE_EXECUTOR)
            .startImageAnalyzer(
                lifecycleOwner = lifecycleOwner,
                imageCallback = { onEvent(DocScannerEvent.AnalyzeImage(it)) },
                stateCallback = null,
                null,
                cameraScope = { addScaleGestureDetector() }
            )
    }

    // Top bar, then the 3:4 preview box, then the bottom bar taking the remaining height.
    Column(modifier = modifier) {
        DocScannerTopAppBar(
            onClose = onClose,
            isFlashChecked = flash,
            onFlashCheckedChange = { flash = it },
            onImportImage = {
                (ctx as AppCompatActivity).requestImageFiles(allowMultiple = false) {
                    // Only the first chosen image is used, and an empty selection sends nothing.
                    // An import reuses the capture event, but without setting `tookImageUri`, so
                    // no capture animation plays.
                    it.firstOrNull()?.let { uri -> onEvent(DocScannerEvent.CameraTakePicture(uri)) }
                }
            },
            tintColor = if (cameraPermissionState.status.isGranted) Color.White else Color.Gray
        )

        // Height follows width: a width of 1080 px gives a height of 1440 px.
        BoxWithConstraints(Modifier.aspectRatio(0.75f)) {
            val density = LocalDensity.current
            LaunchedEffect(Unit) {
                with(density) {
                    // Runs once per entry into composition, so later size changes are not
                    // reported. For example, 360 dp at density 3 sends 1080 × 1440 px.
                    onEvent(DocScannerEvent.LoadScreen(maxWidth.roundToPx(), maxHeight.roundToPx()))
                }
            }

            //Camera View
            if (cameraPermissionState.status.isGranted) {
                // Because `factory` returns the remembered view, recomposition reuses it.
                // `onRelease` disposes it when this view leaves composition. `update` re-applies
                // the flash setting whenever `flash` changes.
                AndroidView(
                    factory = { cameraView },
                    modifier = Modifier.fillMaxSize(),
                    onRelease = { impl -> impl.dispose() },
                    update = { cv -> cv.toggleFlash(flash) }
                )

                //Indicator Message
                val message = state.message
                // `message` is copied into a local val so it can be null-checked; `visible`
                // follows whether a message exists.
                androidx.compose.animation.AnimatedVisibility(
                    visible = message != null,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 80.dp),
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // The check is needed for the non-null `String`. During fade-out `message` can
                    // already be null, and then nothing is drawn.
                    if (message != null) Text(
                        message, modifier = Modifier
                            .background(
                                MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.3f),
                                RoundedCornerShape(20.dp)
                            )
                            .padding(horizontal = 8.dp, vertical = 5.dp),
                        color = Color.White
                    )
                }

                //Still Shot Animation
                CaptureAnimation(tookImageUri) { tookImageUri = null }

            } else {
                // The permission is requested once on entering this branch; the button below lets
                // the user ask again.
                LaunchedEffect(Unit) { cameraPermissionState.launchPermissionRequest() }
                Text(
                    stringResource(R.string.camera_permission_missed),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .padding(horizontal = 30.dp),
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
                MainRoundedCornerButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(start = 30.dp, end = 30.dp, bottom = 100.dp),
                    text = stringResource(R.string.grant_permission),
                    onClick = { cameraPermissionState.launchPermissionRequest() }
                )
            }

            //ROI Hints
            if (tookImageUri == null) TrapezeHighlighting(Modifier.fillMaxSize(), state.uiPoints)
        }

        // `fillMaxSize` makes the bar fill whatever height the column has left under the preview
        // box.
        DocScannerBottomBar(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f))
                .fillMaxSize(),
            singleMode = state.singleMode,
            onModeChange = { onEvent(DocScannerEvent.ChangeMode(it)) },
            onCapture = {
                cameraView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                cameraView.takePicture(
                    fileName = UUID.randomUUID().toString(),
                    callback = {
                        tookImageUri = it
                        onEvent(DocScannerEvent.CameraTakePicture(it))
                    },
                    fallback = { }
                )
            },
            onComplete = { if (!state.inProgress) onEvent(DocScannerEvent.Complete()) },
            badgeCount = state.thumbCount,
            uri = state.thumbPicture,
            inProgress = state.inProgress
        )
    }
}
