/*
 * A Compose screen for scanning barcodes or QR codes. When camera permission is granted, it hosts
 * a camera view and passes each analyzer frame upward, along with the overlay's bounding-box size
 * and view size. Without permission, it requests access and offers a retry button instead. A
 * transparent top bar sits over both states and offers close, flash, single-image import and, for
 * the BARCODE type, a toggle for manual entry. Flash and edit-mode state live in this screen and
 * reach the bar as plain values and callbacks, so the bar itself holds no state.
 */
package pdf.scanner.editor.cam.barcode.presentation

import android.net.Uri
import android.util.Size
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageProxy
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.ralberex.camera.CameraViewImpl
import com.ralberex.camera.OverlayViewRounded
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import pdf.scanner.editor.cam.barcode.R
import pdf.scanner.editor.cam.barcode.domain.Barcode
import pdf.scanner.editor.cam.barcode.domain.BarcodeType
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.util.requestImageFiles
import pdf.scanner.editor.cam.core.ui.components.ActionImageButton
import pdf.scanner.editor.cam.core.ui.components.keyboardVisibilityState
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.core.ui.components.ToggleButton
import pdf.scanner.editor.cam.core.ui.theme.accentColor

/**
 * Scanning, importing and manual entry are all handed to the caller through the callbacks.
 * onImageAnalysis receives the overlay's bounding-box size first, then the overlay view size, then
 * the raw frame.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
internal fun BarcodeScannerScreen(
    type: BarcodeType,
    onImageAnalysis: (viewFinderSize: Size, previewSize: Size, imageProxy: ImageProxy) -> Unit,
    onImageImport: (imageUri: Uri) -> Unit,
    onInputBarcode: (barcode: Barcode) -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val configuration = LocalConfiguration.current
    // Flash state is held here rather than in the camera view, so a toggle triggers recomposition
    // and the AndroidView update block pushes the new value to the camera.
    var flashlightOn by remember { mutableStateOf(false) }
    val cameraPermissionState = rememberPermissionState(android.Manifest.permission.CAMERA)
    val imePadding = keyboardVisibilityState()
    // Edit mode starts from the current keyboard visibility. The effect below runs on first
    // composition and each time visibility changes, re-syncing it. So when the keyboard hides, the
    // input field is removed, even if it was opened with the toggle button.
    var isEditMode by remember { mutableStateOf(imePadding.value) }
    LaunchedEffect(imePadding.value) {
        isEditMode = imePadding.value
    }
    Box(modifier = Modifier.fillMaxSize()) {
        if (cameraPermissionState.status.isGranted) {
            // The factory runs once per view creation. The overlay is created here so that the
            // analyzer lambda and the setup lambda share the same instance.
            AndroidView(
                factory = { ctx ->
                    val overlayView = OverlayViewRounded(ctx)
                    CameraViewImpl(ctx)
                        .setCameraExecutor(
                            analyzerExecutor = Parallel.ANALYZER_EXECUTOR,
                            captureExecutor = Parallel.DEFAULT_BACKGROUND
                        )
                        .startImageAnalyzer(
                            lifecycleOwner,
                            {
                                // The overlay sizes are read when each frame arrives, not when the
                                // view is built, so they reflect the overlay's layout at that
                                // moment.
                                onImageAnalysis(
                                    overlayView.boundingBoxSize,
                                    overlayView.viewSize,
                                    it
                                )
                            },
                            null,
                            null,
                            {
                                // This final lambda runs with the camera view as its receiver. It
                                // attaches the scale gesture detector, then adds the overlay whose
                                // sizes the analyzer reads.
                                val cameraView = this
                                cameraView.addScaleGestureDetector()
                                cameraView.addOverlayView(overlayView)
                            }
                        )
                },
                modifier = Modifier.fillMaxSize(),
                onRelease = {
                    it.dispose()
                }
            ) {
                // The update block runs after the factory and again on every recomposition that
                // reads flashlightOn, so the camera follows the top-bar toggle. onRelease disposes
                // the camera view when it leaves composition.
                it.toggleFlash(flashlightOn)
            }

            // The bottom padding equals the screen width, which moves the centered hint upward.
            // For example, on a 360dp-wide screen the box gains 360dp of bottom padding, so the
            // text sits about 180dp above the true center.
            Text(
                text = stringResource(id = if (type == BarcodeType.BARCODE) R.string.brcd_point_camera else R.string.qr_point_camera),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 30.dp,
                        end = 30.dp,
                        bottom = configuration.screenWidthDp.dp
                    )
                    .wrapContentWidth(Alignment.CenterHorizontally)
                    .align(Alignment.Center),
                color = Color.White,
                fontSize = 18.sp
            )

        } else {
            // Keying on Unit requests permission once, when this branch enters composition, not on
            // every recomposition. After a denial, only the button below asks again.
            LaunchedEffect(Unit) {
                cameraPermissionState.launchPermissionRequest()
            }

            // Black text is used here because no camera preview is drawn behind it in this branch.
            Text(
                text = stringResource(id = R.string.camera_permission_missed),
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp),
                color = Color.Black,
                textAlign = TextAlign.Center
            )

            MainRoundedCornerButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(start = 30.dp, end = 30.dp, bottom = 100.dp),
                text = stringResource(id = R.string.grant_permission),
                onClick = {
                    cameraPermissionState.launchPermissionRequest()
                }
            )
        }

        // The bar is declared after the camera content, so it draws on top inside the Box. Its
        // icons turn gray while permission is missing, but they stay clickable.
        BarcodeTopAppBar(
            type = type,
            onClose = onClose,
            flashChecked = flashlightOn,
            onFlashCheckedChange = { checked ->
                flashlightOn = checked
            },
            onImportImage = {
                (context as AppCompatActivity).requestImageFiles(allowMultiple = false) { files ->
                    files.firstOrNull()?.let { file -> onImageImport(file) }
                }
            },
            onToggleInput = {
                isEditMode = !isEditMode
            },
            tintColor = if (cameraPermissionState.status.isGranted) Color.White else Color.Gray
        )

        // The field is anchored to the bottom and lifted by imePadding so it stays above the
        // on-screen keyboard.
        if (isEditMode) {
            InputBarcode(Modifier.align(Alignment.BottomCenter)
                .imePadding()
                .systemBarsPadding(), onInputBarcode)
        }
    }
}

/**
 * A stateless top bar: every value it shows and every action it fires comes from the caller.
 */
@Composable
private fun BarcodeTopAppBar(
    type: BarcodeType,
    onClose: () -> Unit,
    flashChecked: Boolean,
    onFlashCheckedChange: (checked: Boolean) -> Unit,
    onImportImage: () -> Unit,
    onToggleInput: () -> Unit,
    tintColor: Color
) {
    TopAppBar(
        title = {},
        modifier = Modifier.fillMaxWidth(),
        navigationIcon = {
            IconButton(onClick = onClose) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "",
                    tint = tintColor
                )
            }
        },
        actions = {
            if (type == BarcodeType.BARCODE) {
                // The manual-entry button appears only for BARCODE. For other types, edit mode can
                // change only through keyboard visibility.
                ActionImageButton(
                    painter = rememberVectorPainter(ImageVector.vectorResource(id = R.drawable.ic_barcode_input)),
                    tint = tintColor,
                    padding = 7.dp,
                    size = 52.dp,
                    onClick = onToggleInput
                )
            }

            ToggleButton(
                modifier = Modifier,
                iconChecked = rememberVectorPainter(ImageVector.vectorResource(id = R.drawable.ic_camera_light_on)),
                iconUnchecked = rememberVectorPainter(ImageVector.vectorResource(id = R.drawable.ic_camera_light_off)),
                checked = flashChecked,
                onValueChange = onFlashCheckedChange,
                iconColor = tintColor,
                backgroundColor = Color.Transparent,
                padding = 7.dp,
                size = 52.dp
            )

            ActionImageButton(
                painter = rememberVectorPainter(ImageVector.vectorResource(id = R.drawable.ic_camera_gallery)),
                tint = tintColor,
                padding = 7.dp,
                size = 52.dp,
                onClick = onImportImage
            )

            Spacer(Modifier.width(8.dp))
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent
        )
    )
}

/**
 * A single-line numeric field that asks for focus and the keyboard, then reports the typed text as
 * a Barcode when Done is pressed.
 */
@Composable
private fun InputBarcode(
    modifier: Modifier,
    onConfirm: (barcode: Barcode) -> Unit
) {
    // The text resets whenever the field leaves composition, because isEditMode turning false
    // removes it.
    var text by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // SideEffect runs after every successful recomposition, not only the first. Focus and the
    // keyboard are therefore requested again on each recomposition, including the one caused by
    // each keystroke. The controller may be null, hence the safe call.
    SideEffect {
        focusRequester.requestFocus()
        keyboardController?.show()
    }
    val selectColors = TextFieldDefaults.colors(
        focusedContainerColor = Color.White,
        cursorColor = accentColor,
        focusedIndicatorColor = accentColor,
        focusedLabelColor = accentColor
    )
    // The Done action passes the current text as it stands, which may be empty. No format check
    // happens here.
    TextField(
        modifier = modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        value = text,
        onValueChange = {
            if (it.length <= 300) {
                // An edit that would exceed 300 characters is dropped whole. For example, pasting
                // a 301-character string keeps the previous text unchanged rather than truncating
                // it.
                text = it
            }
        },
        label = { Text("Barcode") },
        trailingIcon = {
            if (text.isNotEmpty()) {
                // The clear icon shows only while there is text. Tapping it empties the field but
                // keeps focus.
                Icon(
                    modifier = Modifier.clickable {
                        text = ""
                    },
                    imageVector = Icons.Filled.Close,
                    contentDescription = ""
                )
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onConfirm(Barcode(text)) }),
        singleLine = true,
        colors = selectColors
    )
}
