/*
 * The text overlay flow runs in one Compose screen with two routes: a picker that accepts a single
 * PDF, then a pages screen bound to the same view model. Picking a file first sends PickUpPdf with
 * the entity id and only then navigates, so the view model has the request before the pages screen
 * appears. Back handling for the flow is built once by handlePopBack from a reset callback and the
 * close callback. The resulting onPopBack serves both the pages screen and system back.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.feature.common.components.handlePopBack
import pdf.scanner.editor.cam.ui.picker.PickerView

/**
 * Adds text overlays to the pages of a stored PDF: pick one file, then place and edit text.
 */
@AndroidEntryPoint
class OverlayTextActivity : Hilt_OverlayTextActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    // Padding covers the start, end and top system bars plus the keyboard. The
                    // bottom bar inset is left out, so content extends under it.
                    val insets = WindowInsets.systemBars
                        .only(WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top)
                        .union(WindowInsets.ime)
                    // Passing finish as onClose means a close request from either route ends the
                    // activity.
                    TextOverlayNavigation(
                        modifier = Modifier.windowInsetsPadding(insets).fillMaxSize(),
                        controller = rememberNavController(),
                        onClose = ::finish
                    )
                }
            }
        }
    }
}

/**
 * The view model defaults to a Hilt instance created outside the NavHost, so both routes share it
 * and its state survives navigation.
 */
@Composable
private fun TextOverlayNavigation(
    modifier: Modifier,
    controller: NavHostController,
    model: TextOverlayViewModel = hiltViewModel(),
    onClose: () -> Unit
) {
    // Resets the overlay state when popping back out of the pages screen
    val onPopBack = controller.handlePopBack(
        onBack = { model.onEvent(OverlayEvent.Reset) },
        onClose = onClose
    )

    NavHost(
        navController = controller,
        startDestination = TextNavItem.PICK_UP.name,
        modifier = modifier
    ) {
        composable(TextNavItem.PICK_UP.name) {
            PickerView(
                modifier = Modifier.fillMaxSize(),
                title = stringResource(id = R.string.menu_add_text),
                didFilesPicked = { onEntities ->
                    onEntities.firstOrNull()?.let { pdfEntity ->
                        model.onEvent(OverlayEvent.PickUpPdf(pdfEntityId = pdfEntity.id))
                        // This runs only when the picker returned at least one entity. An empty
                        // result keeps the user on the picker, and any entry past the first is
                        // ignored.
                        controller.navigate(TextNavItem.PAGES.name)
                    }
                },
                allowMultiple = false,
                onBack = onClose
            )
        }
        // The pages screen gets the shared model, so it works on the PDF picked on the previous
        // route.
        composable(TextNavItem.PAGES.name) {
            OverlayTextPagesScreen(
                modifier = Modifier.fillMaxSize(),
                viewModel = model,
                onBack = onPopBack,
                onClose = onClose
            )
        }
    }

    // System back goes to onPopBack on every route, including the picker, whose own back action
    // calls onClose directly instead.
    BackHandler(onBack = onPopBack)
}
