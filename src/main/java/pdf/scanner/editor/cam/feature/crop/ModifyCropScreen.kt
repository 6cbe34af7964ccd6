/*
 * Shows one page in a quadrilateral crop view and lets the user apply the corners they set. The
 * view is created once and reused. The view model loads the page once, sized to the padded screen
 * area. Each new state resizes the view and gives it the bitmap and points. Apply sends the view's
 * current corner points to the view model and then goes back.
 */
package pdf.scanner.editor.cam.feature.crop

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.feature.common.components.EditorTopBar
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.reader.online.pro.crop.trapez.QuadrialateralImageView

@Composable
fun ModifyCropScreen(
    pageId: PageId,
    onBack: () -> Unit,
    model: ModifyCropViewModel = hiltViewModel()
) {
        val context = LocalContext.current
        // Keeping one view instance through recomposition keeps the corners the user dragged, and
        // lets the apply action read them from this same view.
        val cropView = remember { QuadrialateralImageView(context) }
        val state by model.state.collectAsStateWithLifecycle()
        Scaffold(
            topBar = {
                EditorTopBar(
                    stringResource(R.string.actio_crop),
                    stringResource(R.string.apply),
                    onBack,
                    {
                        // The corners are read from the view when the user taps, not from state,
                        // so any drags the user made are included.
                        model.saveRect(cropView.croppingPoints)
                        onBack()
                    }
                )
            }
        ) { padding ->
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center
            ) {
                val density = LocalDensity.current
                // Load the page scaled to the available area in pixels.
                LaunchedEffect(Unit) {
                    // The size comes from BoxWithConstraints in pixels; for example, 360dp at
                    // density 3 gives 1080px. With the Unit key, later size changes do not load
                    // the page again.
                    model.load(
                        pageId,
                        with(density) { maxWidth.roundToPx() },
                        with(density) { maxHeight.roundToPx() },
                    )
                }
                AndroidView(
                    factory = { cropView },
                    update = {
                        it.layoutParams = it.layoutParams.apply {
                            // Width and height come from the state size, so the view takes the
                            // size the model chose, not the whole box.
                            width = state.size.width
                            height = state.size.height
                        }
                        it.setImageBitmap(state.bitmap, state.points)
                    }
                )
            }
        }
}
