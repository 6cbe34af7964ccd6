/*
 * Hosts the assistant scanner flow: it collects the view model's state and one-off effects,
 * turning failures into short snackbars and URL effects into opened web links, then picks the
 * camera or result screen from that state.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.openWebLink
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect

@Composable
fun AssistantScannerScreen(
    modifier: Modifier,
    onClose: () -> Unit,
    model: AssistantScannerViewModel = hiltViewModel()
) {
    val context = LocalContext.current

    val snackbarHostState = remember { SnackbarHostState() }

    val state by model.state.collectAsStateWithLifecycle()

    // The handler is remembered per context, so the collector keeps the same lambda across
    // recompositions and rebuilds it only when the context changes.
    model.effect.CollectAsEffect(
        onEvent = remember(context) {
            {
                when (it) {
                    is BaseEffect.Failure -> snackbarHostState.showSnackbar(it.details, duration = SnackbarDuration.Short)
                    is AssistantEffect.OpenUrl -> context.openWebLink(it.url)
                }
            }
        }
    )

    val systemUiController = rememberSystemUiController()
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbarHostState, Modifier.padding(bottom = 100.dp)) },
    ) { paddingValues ->
        if (state.inProgress || state.imageUri != null) {
            AssistantResultScreen(paddingValues, systemUiController, state, model::onEvent, onClose)
        } else {
            AssistantCameraScreen(paddingValues, systemUiController, state, model::onEvent, onClose)
        }
    }
}
