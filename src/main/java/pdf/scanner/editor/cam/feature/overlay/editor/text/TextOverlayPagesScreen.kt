/*
 * Shows an editor for placing text overlays on document pages, driven by the
 * TextOverlayViewModel's state and one-shot effects. State flows from the view model into a page
 * pager and, while a text overlay is being edited, into a bottom toolbar. User actions go back to
 * the view model through onEvent. Keyboard visibility is tracked so that an overlay in EDIT mode
 * leaves edit mode once the keyboard hides, and effects either show snackbars or close the screen.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.core.ui.components.keyboardVisibilityState
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.feature.common.components.EditorTopBar
import pdf.scanner.editor.cam.feature.common.components.OverlayTextToolBar
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.cam.ui.render.DocumentFinishedException
import pdf.scanner.editor.storage.types.Overlay

@Composable
fun OverlayTextPagesScreen(
    modifier: Modifier,
    viewModel: TextOverlayViewModel,
    onBack: () -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on state.overlayInEdit, so this local copy is re-created whenever the view model
    // reports a different overlay in edit.
    var textOverlay by remember(state.overlayInEdit) { mutableStateOf(state.overlayInEdit) }
    val snackbarHostState = remember { SnackbarHostState() }

    val keyboardController = LocalSoftwareKeyboardController.current
    val keyboardVisible by keyboardVisibilityState()
    // Keyed on keyboardVisible, so this value is rebuilt from the observed keyboard state each
    // time that state changes.
    var isKeyboardVisible by remember(keyboardVisible) { mutableStateOf(keyboardVisible) }

    // Re-runs whenever keyboard visibility changes. For example, if the keyboard closes while a
    // TextImpl overlay is in EDIT mode, toggleEditMode(false) ends editing. Nothing happens when
    // no overlay is in edit or when it is not a TextImpl.
    LaunchedEffect(isKeyboardVisible) {
        when {
            textOverlay == null -> {}
            (textOverlay as? UiOverlay.TextImpl)?.editMode?.value == Overlay.Text.Mode.EDIT && !isKeyboardVisible -> {
                (textOverlay as? UiOverlay.TextImpl)?.toggleEditMode(false)
            }
        }
    }

    // A Failure caused by DocumentFinishedException closes the screen instead of showing its
    // details. Complete also closes the screen, and any other effect type is ignored.
    viewModel.effect.CollectAsEffect { effect ->
        when (effect) {
            is BaseEffect.Warning           -> snackbarHostState.showSnackbar(effect.title, duration = SnackbarDuration.Short)
            is BaseEffect.Message           -> snackbarHostState.showSnackbar(effect.title, duration = SnackbarDuration.Short)
            is BaseEffect.Failure           -> if (effect.cause is DocumentFinishedException) {
                onClose()
            }
            else snackbarHostState.showSnackbar(effect.details, duration = SnackbarDuration.Short)
            is BaseEffect.Complete          -> onClose()
            else -> Unit
        }
    }

    // The Done action sends Complete only when the hosting context implements PdfRequestPassword.
    // The add button is not shown while any overlay is in edit, so a new text overlay can only be
    // created when none is being edited.
    Scaffold(
        modifier = modifier,
        topBar = {
            EditorTopBar(
                label = stringResource(R.string.menu_add_text),
                actionLabel = stringResource(R.string.result_done),
                onBack = onBack,
                onActionClick = { if (context is PdfRequestPassword) viewModel.onEvent(OverlayEvent.Complete) }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            if (textOverlay !== null) return@Scaffold
            FloatingActionButton(
                elevation = FloatingActionButtonDefaults.elevation(
                    defaultElevation = 2.dp,
                ),
                shape = CircleShape,
                onClick = { viewModel.onEvent(OverlayEvent.CreateTextOverlay) },
                content = { Icon(Icons.Default.Add, contentDescription = null) }
            )
        }

    ) { paddings ->
        Box(Modifier.padding(paddings)) {
            // The pager receives the local overlay copy and the keyboard flag, and forwards every
            // user event straight to the view model.
            OverlayPagerComponent(
                modifier = Modifier.fillMaxSize(),
                pages = state.pages,
                overlayInEdit = textOverlay,
                onEvent = viewModel::onEvent,
                isKeyboardShown = isKeyboardVisible
            )

            // The toolbar fades in only for TextImpl overlays; the is-check alone already rules
            // out null.
            AnimatedVisibility(
                visible = (textOverlay !== null && textOverlay is UiOverlay.TextImpl),
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // onDone only hides the keyboard. The keyboard effect above then takes the overlay
                // out of EDIT mode.
                OverlayTextToolBar(
                    modifier = Modifier,
                    overlay = textOverlay?.takeIf { it is UiOverlay.TextImpl } as? UiOverlay.TextImpl,
                    migrateResources = isKeyboardVisible,
                    onDone = { keyboardController?.hide() }
                )
            }
        }
    }

    // Declared after the Scaffold so the progress box is drawn on top of it while state.inProgress
    // is true.
    MainProgressBox(visible = state.inProgress, isDarkMode = false)
}
