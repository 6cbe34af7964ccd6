/*
 * Shows the assistant's camera screen: it asks for the camera permission, then shows a live 16:9
 * preview with a rounded overlay, a hint text and a capture button. A captured photo is passed to
 * onEvent as AssistantEvent.ImportPicture, together with the overlay's bounding box size and view
 * size. A gallery pick is passed as an ImportPicture that carries only the uri. The flash switch
 * lives in local state in AssistantCameraScreen and is pushed to the camera view through the
 * AndroidView update block. AiTopAppBar draws the back, flash and gallery controls.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation

import android.Manifest
import android.view.HapticFeedbackConstants
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.ralberex.camera.CameraViewImpl
import com.ralberex.camera.OverlayViewRounded
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.systemuicontroller.SystemUiController
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.util.requestImageFiles
import pdf.scanner.editor.cam.core.ui.components.ActionImageButton
import pdf.scanner.editor.cam.core.ui.components.CaptureButton
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.core.ui.components.ToggleButton
import pdf.scanner.editor.cam.scanner.ai.R
import java.util.UUID

/**
 * Entry composable. padding supplies the bottom inset for the hint text and the capture bar,
 * onEvent receives picture imports and onClose is wired to the back arrow.
 */
@ExperimentalMaterial3Api
@Composable
fun AssistantCameraScreen(
    padding: PaddingValues,
    systemUiController: SystemUiController,
    state: AssistantState,
    onEvent: (AssistantEvent) -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // The lifecycle owner is handed to imageCapture, so the camera is tied to the lifecycle of the
    // host.
    val owner = LocalLifecycleOwner.current
    val config = LocalConfiguration.current

    // Held with remember, so it survives recomposition but not recreation of the activity, and it
    // starts off each time the screen enters composition.
    var isFlashChecked by remember { mutableStateOf(false) }

    val scopePermissionState = rememberPermissionState(Manifest.permission.CAMERA)

    // Keyed on Unit, so the system bar styling runs once when the screen enters composition and
    // not on each recomposition.
    LaunchedEffect(Unit) {
        systemUiController.statusBarDarkContentEnabled = true
        systemUiController.systemBarsDarkContentEnabled = true
        systemUiController.setSystemBarsColor(Color.Transparent, darkIcons = false)
    }
    Box(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxSize()
    ) {

        // The permission status is observable state, so granting the permission recomposes this
        // branch and the camera view is built at that point.
        if (scopePermissionState.status.isGranted) {

            // Remembered so the capture callback and the camera view keep the same overlay
            // instance across recompositions.
            val overlayView = remember { OverlayViewRounded(context) }
            // Built only once; the aspect ratio strategy asks for 16:9 with automatic fallback,
            // which matches the 9/16 aspect ratio on the AndroidView below.
            val cameraView = remember {
                object : CameraViewImpl(context) {
                    override val aspectRatioStrategy: AspectRatioStrategy get() {
                        return AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY
                    }
                }
                    .setCameraExecutor(
                        Parallel.ANALYZER_EXECUTOR,
                        Parallel.CAPTURE_EXECUTOR
                    )
                    .imageCapture(owner, null, {
                        // These calls run in the block passed to imageCapture: they add pinch
                        // handling and put the remembered overlay on the camera view.
                        addScaleGestureDetector()
                        addOverlayView(overlayView)
                    })
            }

            // The factory returns the remembered view instead of a new one, and onRelease disposes
            // it when it leaves composition. The update block reads isFlashChecked, so each toggle
            // runs it again and applies the new flash state.
            AndroidView(
                factory = { cameraView },
                modifier = Modifier
                    .fillMaxSize()
                    .aspectRatio(9 / 16f, false),
                onRelease = { it.dispose() },
                update = {
                    it.toggleFlash(isFlashChecked)
                }
            )

            // The bottom padding is the screen width plus the bottom inset plus 5dp, and the
            // padded box is centered. With a width of 360dp and a 24dp inset, the padding is
            // 389dp, so the text's center sits about 194dp above the screen center.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 30.dp,
                        end = 30.dp,
                        bottom = config.screenWidthDp.dp + padding.calculateBottomPadding() + 5.dp
                    )
                    .wrapContentWidth(Alignment.CenterHorizontally)
                    .align(Alignment.Center),
                text = stringResource(id = R.string.assist_point_camera),
                color = Color.White,
                fontSize = 18.sp
            )

            // A black 120dp bar placed above the bottom inset. It is drawn after the preview, so
            // it covers the bottom of the preview.
            Box(
                modifier = Modifier
                    .padding(bottom = padding.calculateBottomPadding())
                    .background(Color.Black)
                    .fillMaxWidth()
                    .height(120.dp)
                    .align(Alignment.BottomCenter)
            ) {
                // Each tap plays haptic feedback and makes a new random file id. The overlay's box
                // size and view size are read when the callback runs, not at the tap, and are sent
                // with the saved uri.
                CaptureButton(
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    buttonSize = 25.dp,
                    onClick = {
                        cameraView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                        val fileId = UUID.randomUUID().toString()
                        cameraView.takePicture(fileId,
                            callback = { uri ->
                                val boxSize = overlayView.boundingBoxSize
                                val previewSize = overlayView.viewSize
                                onEvent(AssistantEvent.ImportPicture(uri, boxSize, previewSize))
                            }, fallback = {
                            })
                    })
            }
        } else {
            // Ask for the camera permission as soon as this screen is shown without it
            LaunchedEffect(Unit) {
                scopePermissionState.launchPermissionRequest()
            }
            // Shown in the middle of the screen for as long as the permission is missing.
            Text(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp),
                text = stringResource(id = R.string.camera_permission_missed),
                color = Color.White,
                textAlign = TextAlign.Center
            )
            // Lets the user ask for the permission again after the automatic request on entry.
            MainRoundedCornerButton(modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(start = 30.dp, end = 30.dp, bottom = 100.dp),
                text = stringResource(id = R.string.grant_permission),
                onClick = {
                    scopePermissionState.launchPermissionRequest()
                }
            )
        }

        // Composed last in the Box, so it is drawn over the preview and over the permission
        // content. Its icons turn gray without the permission, but its buttons stay clickable.
        AiTopAppBar(
            isFlashChecked = isFlashChecked,
            onFlashCheckedChange = {
                isFlashChecked = it
            },
            onClose = onClose,
            onImportImage = {
                (context as AppCompatActivity).requestImageFiles(allowMultiple = false, resultCallback = { uris ->
                    val uri = uris.firstOrNull() ?: return@requestImageFiles
                    onEvent(AssistantEvent.ImportPicture(uri))
                })
            },
            tintColor = if (scopePermissionState.status.isGranted) Color.White else Color.Gray
        )


    }
}

/**
 * Stateless bar with no title. The back arrow calls onClose, the flash ToggleButton shows the on
 * or off icon from isFlashChecked and reports changes through onFlashCheckedChange, and the
 * gallery button calls onImportImage. tintColor colors all three icons.
 */
@Composable
@ExperimentalMaterial3Api
private fun AiTopAppBar(
    onClose: () -> Unit,
    isFlashChecked: Boolean,
    onFlashCheckedChange: (Boolean) -> Unit,
    onImportImage: () -> Unit,
    tintColor: Color,
) {
    // The black container matches the screen background, so the bar blends into the camera area.
    TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        title = {
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Black),
        navigationIcon = {
            IconButton(onClick = onClose) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "",
                    tint = tintColor
                )
            }
        },
        actions = {
            ToggleButton(
                modifier = Modifier,
                iconColor = tintColor,
                backgroundColor = Color.Transparent,
                iconChecked = rememberVectorPainter(
                    ImageVector.vectorResource(id = R.drawable.ic_camera_light_on)
                ),
                iconUnchecked = rememberVectorPainter(
                    image = ImageVector.vectorResource(id = R.drawable.ic_camera_light_off)
                ),
                padding = 7.dp,
                size = 52.dp,
                checked = isFlashChecked,
                onValueChange = onFlashCheckedChange
            )

            ActionImageButton(
                onClick = onImportImage,
                painter = rememberVectorPainter(
                    image = ImageVector.vectorResource(id = R.drawable.ic_camera_gallery)
                ),
                padding = 7.dp,
                size = 52.dp,
                tint = tintColor
            )

            Spacer(modifier = Modifier.width(8.dp))
        })
}
