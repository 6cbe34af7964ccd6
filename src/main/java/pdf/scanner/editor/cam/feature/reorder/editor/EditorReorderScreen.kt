/*
 * Shows a PDF's pages in a reorderable grid, with a bottom bar for undo, redo, reset and apply.
 * State from the view model drives the grid, the bar's enabled buttons and a progress overlay.
 * Effects from the view model become short snackbars, or close the screen on completion. Pages are
 * loaded once, by entity id, when the screen first enters composition.
 */
package pdf.scanner.editor.cam.feature.reorder.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.core.ui.components.TopAppBarSimplified
import pdf.scanner.editor.cam.feature.reorder.components.ReorderBottomBar
import pdf.scanner.editor.cam.feature.reorder.components.ReorderGridPages

@Composable
fun EditorReorderScreen(
    modifier: Modifier = Modifier,
    pdfEntityId: Long,
    onBack: () -> Unit,
    onClose: () -> Unit,
    model: EditorReorderViewModel = hiltViewModel(),
) {
    // Remembered so the same host, with any queued snackbars, survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Collection pauses while the lifecycle is below STARTED, so updates made in the background
    // appear when the screen is visible again.
    val state by model.state.collectAsStateWithLifecycle()

    // showSnackbar suspends until its snackbar is dismissed, so effects are shown one after
    // another. Complete calls onClose rather than onBack, and any effect type not listed here is
    // ignored.
    model.effect.CollectAsEffect {
        when (it) {
            is BaseEffect.Message -> snackbarHostState.showSnackbar(it.title, duration = SnackbarDuration.Short)
            is BaseEffect.Warning -> snackbarHostState.showSnackbar(it.title, duration = SnackbarDuration.Short)
            is BaseEffect.Failure -> snackbarHostState.showSnackbar(it.details, duration = SnackbarDuration.Short)
            is BaseEffect.Complete -> onClose()
            else -> {}
        }
    }

    // Keyed on Unit, so it runs once per entry into composition; a later change to pdfEntityId
    // alone does not reload the pages.
    LaunchedEffect(Unit) { model.loadPages(pdfEntityId) }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBarSimplified(
                titleResId = R.string.reoder_pages_pdf,
                onBack = onBack
            )
        },
        bottomBar = {
            ReorderBottomBar(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.onPrimaryContainer)
                    .padding(vertical = 5.dp)
                    .fillMaxWidth(),
                onReset = model::reset,
                onRedo = model::redo,
                onUndo = model::undo,
                onApply = model::save,
                canRedo = state.canRedo,
                canUndo = state.canUndo
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        },
        content = {
            ReorderGridPages(
                modifier = Modifier.padding(it).fillMaxSize(),
                pages = state.reorderedPages,
                onSwap = model::swapItems,
                onLoad = model::togglePdfImageLoader
            )
        }
    )

    // Placed after the Scaffold so that it is drawn on top of it.
    MainProgressBox(state.inProgress, false)
}
