/*
 * Shows an editor where text overlays are placed over a page image, linking a view model's state
 * and one-shot effects to a scaffold with a top bar, snackbar host and progress box. The editor
 * measures its space once and asks the model to load the page at that pixel size. It then fades in
 * the page background with the overlay layer on top. It also tracks the overlay being edited,
 * leaves edit mode when the soft keyboard hides, and dims the toolbar when nothing is selected.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.text

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.core.ui.components.keyboardVisibilityState
import pdf.scanner.editor.cam.feature.common.components.BackgroundComponent
import pdf.scanner.editor.cam.feature.common.components.EditorTopBar
import pdf.scanner.editor.cam.feature.common.components.OverlayTextToolBar
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.cam.feature.overlay.modify.text.components.OverlayTextForegroundComponent
import pdf.scanner.editor.storage.types.Overlay

const val TOOLBAR_HEIGHT = 55

@Composable
internal fun OverlayTextScreen(
    pageId: Int,
    onBack: () -> Unit,
    model: OverlayTextViewModel = hiltViewModel()
) {
    val state by model.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // A Failure effect shows its details in a short snackbar, while Complete navigates back
    // through onBack.
    model.effect.CollectAsEffect { effect ->
        when (effect) {
            is BaseEffect.Failure ->
                snackbarHostState.showSnackbar(effect.details, duration = SnackbarDuration.Short)

            is BaseEffect.Complete ->
                onBack()

        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            EditorTopBar(
                label = stringResource(R.string.menu_add_text),
                actionLabel = stringResource(R.string.apply),
                onBack = onBack,
                onActionClick = model::saveOverlays
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        },
        content = { padding ->
            OverlayEditor(
                modifier = Modifier
                    .padding(padding)
                    .background(MaterialTheme.colorScheme.background)
                    .fillMaxSize(),
                page = state.image,
                overlays = state.overlays,
                onLoadPage = { width, height ->
                    model.loadPage(pageId, width, height)
                },
                onDelete = model::deleteOverlay
            )
        }
    )

    // Shows the progress box whenever state.inProgress is true, independent of whether the page
    // has loaded.
    MainProgressBox(state.inProgress, false)
}

@Composable
private fun OverlayEditor(
    modifier: Modifier,
    page: BytesImagePage?,
    overlays: List<UiOverlay.TextImpl>,
    onLoadPage: (Int, Int) -> Unit,
    onDelete: (Int) -> Unit,
) {
    Column(modifier) {
        // Keyed on the overlays list, so each new list resets the selection to its last overlay,
        // or to null when the list is empty.
        val overlayInEdit = remember(overlays) { mutableStateOf(overlays.lastOrNull()) }

        val controller = LocalSoftwareKeyboardController.current
        val keyboardState = keyboardVisibilityState()
        // Copies keyboard visibility into a state recreated on every change, so the effect below
        // restarts on each show or hide.
        val isKeyboardShown by remember(keyboardState.value) { mutableStateOf(keyboardState.value) }

        LaunchedEffect(isKeyboardShown) {
            // Only when the keyboard has just hidden and the selected overlay is still in EDIT
            // mode is that mode switched off, so it is not left in text entry with no keyboard.
            if (overlayInEdit.value?.editMode?.value == Overlay.Text.Mode.EDIT && !isKeyboardShown)
                overlayInEdit.value?.toggleEditMode(false)
        }

        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            val density = LocalDensity.current
            // Keyed on Unit, so it runs once when the box first enters composition and later size
            // changes do not reload the page. For example, a 360 dp width at density 3 requests
            // 1080 px.
            LaunchedEffect(Unit) {
                val width = with(density) { maxWidth.roundToPx() }
                val height = with(density) { maxHeight.roundToPx() }
                onLoadPage(width, height)
            }
            androidx.compose.animation.AnimatedVisibility(
                visible = page != null,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // During the fade-out the content can still recompose with a null page, so this
                // returns early instead of drawing without an image.
                page ?: return@AnimatedVisibility
                BackgroundComponent(
                    modifier = Modifier,
                    image = page
                )
                // Receives the page's dp size and the current selection, and writes any newly
                // chosen overlay back into overlayInEdit through onChangeOverlay.
                OverlayTextForegroundComponent(
                    modifier = Modifier,
                    overlays = overlays,
                    pageSize = page.dpSize,
                    overlayInEdit = overlayInEdit.value,
                    onChangeOverlay = { overlayInEdit.value = it },
                    onDelete = onDelete,
                    isKeyboardShown = isKeyboardShown
                )
            }
        }

        // Animates between 0.3 with no overlay selected and 1 with one selected, so the toolbar
        // looks inactive until an overlay is chosen.
        val alpha by animateFloatAsState(
            targetValue = if (overlayInEdit.value == null) .3f else 1f,
            label = "alpha"
        )
        // onDone only hides the keyboard, and the keyboard effect above then takes the selected
        // overlay out of EDIT mode.
        OverlayTextToolBar(
            modifier = Modifier
                .graphicsLayer(alpha = alpha),
            overlay = overlayInEdit.value,
            migrateResources = isKeyboardShown,
            onDone = { controller?.hide() }
        )
    }
}
