/*
 * Compose screen that places image overlays on a scanned page and lets the user move, scale,
 * rotate, fade and delete them. OverlayImageScreen collects the view model's state and effects and
 * hands page and overlays to OverlayEditor. OverlayEditor measures its free space, asks the model
 * to load the page at that pixel size, and then draws the background page with a
 * ForegroundComponent on top. Selection lives in two places: overlayInEdit in OverlayEditor and
 * selectedOverlay in ForegroundComponent, kept in step through onOverlayChange. Gestures and the
 * bottom toolbar change the overlay's own state holders directly, and saving is left to the
 * model's saveOverlays.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.image

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.RotateLeft
import androidx.compose.material.icons.automirrored.filled.RotateRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.Locale
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.core.ui.components.Slider
import pdf.scanner.editor.cam.feature.common.components.BackgroundComponent
import pdf.scanner.editor.cam.feature.common.components.DeleteOverlayButton
import pdf.scanner.editor.cam.feature.common.components.EditorTopBar
import pdf.scanner.editor.cam.feature.common.components.ModifyImageButton
import pdf.scanner.editor.cam.feature.common.components.OverlayComponent
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.UiOverlay

@Composable
fun OverlayImageScreen(
    pageId: Int,
    uri: String,
    onBack: () -> Unit,
    model: OverlayImageViewModel = hiltViewModel(),
) {
    // The state is collected only while the lifecycle is at least STARTED, so updates pause while
    // the screen is in the background.
    val overlayState by model.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // A Failure shows its details in a short snackbar. A Complete effect leaves the screen through
    // onBack, the same callback the top bar's back action uses.
    model.effect.CollectAsEffect { effect ->
        when (effect) {
            is BaseEffect.Failure -> {
                snackbarHostState.showSnackbar(
                    message = effect.details,
                    duration = SnackbarDuration.Short
                )
            }

            is BaseEffect.Complete -> onBack()
        }
    }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            EditorTopBar(
                label = stringResource(R.string.action_add_image),
                actionLabel = stringResource(R.string.apply),
                onBack = onBack,
                onActionClick = model::saveOverlays
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { insets ->
        with(overlayState) {
            OverlayEditor(
                modifier = Modifier
                    .padding(insets)
                    .background(MaterialTheme.colorScheme.background)
                    .fillMaxSize(),
                image = image,
                overlays = overlays,
                onLoadPage = { w, h -> model.loadPage(pageId, uri, w, h) },
                onDelete = model::deleteOverlay
            )
        }
    }
    // This is composed after the Scaffold, so while inProgress is true it is drawn over the whole
    // editor.
    MainProgressBox(overlayState.inProgress, false)
}

@Composable
fun OverlayEditor(
    modifier: Modifier,
    image: BytesImagePage?,
    overlays: List<UiOverlay>,
    onLoadPage: (Int, Int) -> Unit,
    onDelete: (Int) -> Unit
) {
    Column(modifier = modifier) {
        // Keyed on the overlays list, so each new list resets the edited overlay to its last
        // element, or to null when the list is empty.
        var overlayInEdit by remember(overlays) { mutableStateOf(overlays.lastOrNull()) }
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f), contentAlignment = Alignment.Center
        ) {
            val density = LocalDensity.current
            // The Unit key makes this run once when the editor enters composition. The page is
            // loaded at the first measured size, and later size changes do not reload it. For
            // example, 360.dp at density 3 gives 1080 px.
            LaunchedEffect(Unit) {
                onLoadPage(with(density) { maxWidth.roundToPx() }, with(density) { maxHeight.roundToPx() })
            }

            androidx.compose.animation.AnimatedVisibility(image != null, enter = fadeIn(), exit = fadeOut()) {
                // If image is null, nothing is drawn inside the animated block.
                val content = image ?: return@AnimatedVisibility
                BackgroundComponent(Modifier, content)
                // The foreground is sized to the page's dpSize, so overlay offsets are measured
                // against the page and not the whole box.
                ForegroundComponent(
                    Modifier, overlays, content.dpSize,
                    overlay = overlayInEdit,
                    onOverlayChange = { overlayInEdit = it },
                    onDelete = onDelete
                )
            }
        }
        BottomToolBarComponent(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.onPrimaryContainer)
                .fillMaxWidth()
                .height(60.dp)
                .padding(5.dp),
            onRotate = { angle -> overlayInEdit?.rotate?.floatValue = overlayInEdit?.rotate?.floatValue?.plus(angle) ?: return@BottomToolBarComponent },
            alpha = overlayInEdit?.alpha?.floatValue ?: 1.0f,
            onAlphaChange = { alpha -> overlayInEdit?.alpha?.floatValue = alpha },
        )
    }
}

@Composable
private fun ForegroundComponent(
    modifier: Modifier,
    overlays: List<UiOverlay>,
    dpSize: DpSize,
    overlay: UiOverlay?,
    onOverlayChange: (UiOverlay?) -> Unit,
    onDelete: (Int) -> Unit
) {
    // With no overlays there is no foreground box, so there is no tap area that clears the
    // selection and no gesture handler.
    if (overlays.isEmpty()) return
    // A local copy of the selection updates at once on taps and reports upward. A new overlay from
    // the parent replaces it.
    var selectedOverlay by remember(overlay) { mutableStateOf(overlay) }
    val gesture =
        Modifier.then(if (selectedOverlay == null) Modifier else {
            val component = selectedOverlay ?: return
            // Keying pointerInput on the selected overlay restarts the detector when the selection
            // changes.
            Modifier.pointerInput(component) {
                // Each event gives incremental values: zoom multiplies the scale, rotation in
                // degrees is added, and pan in pixels moves the offset. A scale of 1.0 with a zoom
                // of 1.2 becomes 1.2.
                detectTransformGestures { _, pan, zoom, rotation ->
                    with(component) {
                        scale.floatValue *= zoom
                        rotate.floatValue += rotation
                        offset.value += pan
                    }
                }
            }
        })
    val touch = modifier
        .size(dpSize)
        .then(gesture)
        .clickable {
            selectedOverlay = null
            onOverlayChange(null)
        }
        .clipToBounds()
    Box(modifier = touch, contentAlignment = Alignment.TopStart) {
        overlays.forEachIndexed { index, overlay ->
            OverlayComponent(
                modifier = Modifier
                    .graphicsLayer(
                        scaleX = overlay.scale.floatValue,
                        scaleY = overlay.scale.floatValue,
                        translationX = overlay.offset.value.x,
                        translationY = overlay.offset.value.y,
                        rotationZ = overlay.rotate.floatValue,
                    )
                    .size(overlay.dpSize.width, overlay.dpSize.height)
                    .clip(RectangleShape),
                overlay = overlay,
                selected = overlay == selectedOverlay,
                onClick = {
                    selectedOverlay =
                        if (overlay == selectedOverlay) null else overlay
                    onOverlayChange(selectedOverlay)
                }
            )
            // Only the selected overlay gets a delete button. It removes the overlay by its index
            // in the list and clears the parent's selection.
            if (overlay == selectedOverlay) DeleteOverlayButton(overlay) {
                onDelete(index)
                onOverlayChange(null)
            }
        }
    }
}

@Composable
private fun BottomToolBarComponent(
    modifier: Modifier,
    onRotate: (Float) -> Unit,
    alpha: Float,
    onAlphaChange: (Float) -> Unit,
) {
    Row(modifier = modifier.padding(horizontal = 5.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painter = painterResource(R.drawable.ic_modify_transparency),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSecondary
        )
        Slider(
            modifier = Modifier.weight(1f),
            value = alpha,
            onValueChange = onAlphaChange
        )
        Text(
            text = String.format(Locale.ROOT,"%.0f%%", 100 * alpha),
            modifier = Modifier
                .padding(horizontal = 5.dp)
                .widthIn(min = 45.dp),
            color = MaterialTheme.colorScheme.onSecondary,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.padding(5.dp))
        // Each press rotates the edited overlay by 10 degrees: -10 for left and +10 for right.
        ModifyImageButton(
            painter = rememberVectorPainter(Icons.AutoMirrored.Default.RotateLeft),
            onClick = { onRotate(-10f) }
        )

        Spacer(Modifier.padding(5.dp))
        ModifyImageButton(
            painter = rememberVectorPainter(Icons.AutoMirrored.Default.RotateRight),
            onClick = { onRotate(10f) }
        )
    }
}
