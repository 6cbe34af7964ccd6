package pdf.scanner.editor.cam.feature.reorder.editor

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import androidx.compose.ui.res.stringResource
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.ui.picker.PickerView

@Composable
internal fun ReorderPagesNavigation(
    modifier: Modifier, controller: NavHostController, onClose: () -> Unit
) {
    NavHost(
        navController = controller,
        startDestination = ReorderNavItem.PickUp,
        modifier = modifier
    ) {
        // The picker hides the camera and allows a single selection, and only the first picked
        // item is used.
        composable<ReorderNavItem.PickUp> {
            PickerView(
                modifier = Modifier.fillMaxSize(),
                withCamera = false,
                title = stringResource(R.string.reoder_pages_pdf),
                pick = { items ->
                    val item = items.firstOrNull()
                    if (item != null) {
                        // Reorder is pushed on top of PickUp, so popping the back stack from it
                        // returns to the picker.
                        controller.navigate(ReorderNavItem.Reorder(item.id))
                    }
                },
                multiSelect = false,
                finish = onClose
            )
        }

        composable<ReorderNavItem.Reorder> {
            // The route object is rebuilt from the back stack entry to read the chosen
            // pdfEntityId.
            val route = it.toRoute<ReorderNavItem.Reorder>()
            // finish goes back one step to the picker, while done closes the whole flow through
            // onClose.
            EditorReorderScreen(
                modifier = Modifier.fillMaxSize(),
                pdfEntityId = route.pdfEntityId,
                finish = { controller.popBackStack() },
                done = onClose
            )
        }
    }
}
