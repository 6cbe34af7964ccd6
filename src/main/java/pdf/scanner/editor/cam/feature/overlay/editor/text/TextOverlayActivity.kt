package pdf.scanner.editor.cam.feature.overlay.editor.text

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.feature.common.components.handlePopBack
import pdf.scanner.editor.cam.ui.picker.PickerView

/**
 * Picker and pages screens get this same view model, so the pages screen sees the PDF picked here.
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
                showSelectAllAction = false,
                topBarTitle = stringResource(id = R.string.menu_add_text),
                onItemClick = { onEntities ->
                    onEntities.firstOrNull()?.let { pdfEntity ->
                        model.onEvent(OverlayEvent.PickUpPdf(pdfEntityId = pdfEntity.id))
                        // The pick event is sent before navigating, so the pages screen opens with
                        // that PDF already requested.
                        controller.navigate(TextNavItem.PAGES.name)
                    }
                },
                isMultiSelect = false,
                onClose = onClose
            )
        }
        composable(TextNavItem.PAGES.name) {
            OverlayTextPagesScreen(
                modifier = Modifier.fillMaxSize(),
                model = model,
                onPopBack = onPopBack,
                onClose = onClose
            )
        }
    }

    // System back goes through the same onPopBack as the pages screen.
    BackHandler(onBack = onPopBack)
}
