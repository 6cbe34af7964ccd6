/*
 * Shows a grid of document pages that the user can reorder. Page order and undo/redo availability
 * come from the Hilt-provided view model's state. Swaps, image-load requests and bottom-bar
 * actions go back to the model. One-off effects become short snackbars, except completion, which
 * leaves through onBack.
 */
package pdf.scanner.editor.cam.feature.reorder.modify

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
import pdf.scanner.editor.cam.core.ui.components.TopAppBarSimplified
import pdf.scanner.editor.cam.feature.reorder.components.ReorderBottomBar
import pdf.scanner.editor.cam.feature.reorder.components.ReorderGridPages

@Composable
fun ModifyReorderScreen(modifier: Modifier, onBack: () -> Unit, model: ModifyReorderViewModel = hiltViewModel()) {
    // Remembered so the same host keeps its snackbars across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    // Collection pauses while the lifecycle is below STARTED, so state changes are not collected
    // while the screen is in the background.
    val state by model.state.collectAsStateWithLifecycle()

    model.effect.CollectAsEffect { effect ->
        when (effect) {
            is BaseEffect.Message -> {
                // Messages and warnings show their title, while failures show their details.
                snackbarHostState.showSnackbar(effect.title, duration = SnackbarDuration.Short)
            }

            is BaseEffect.Warning -> {
                snackbarHostState.showSnackbar(effect.title, duration = SnackbarDuration.Short)
            }

            is BaseEffect.Failure -> {
                snackbarHostState.showSnackbar(effect.details, duration = SnackbarDuration.Short)
            }

            is BaseEffect.Complete -> {
                // Completion closes the screen through the same callback as the top bar's back
                // action.
                onBack()
            }

            else -> {}
        }
    }

    // Keyed on Unit, so pages load once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.loadPages() }

    // The bottom bar gets its arguments by position, so canRedo, canUndo and the reset, redo, undo
    // and save callbacks must stay in the order the bar declares.
    Scaffold(
        modifier = modifier,
        topBar = { TopAppBarSimplified(titleResId = R.string.reoder_pages_pdf, onBack = onBack) },
        content = { innerPadding ->
            ReorderGridPages(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                pages = state.reorderedPages,
                onSwap = model::swapItems,
                onLoad = model::togglePdfImageLoader
            )
        },
        bottomBar = {
            ReorderBottomBar(
                Modifier
                    .background(MaterialTheme.colorScheme.onPrimaryContainer)
                    .padding(vertical = 5.dp)
                    .fillMaxWidth(),
                state.canRedo,
                state.canUndo,
                model::reset,
                model::redo,
                model::undo,
                model::save
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    )
}
