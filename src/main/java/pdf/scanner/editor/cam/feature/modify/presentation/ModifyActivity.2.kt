package pdf.scanner.editor.cam.feature.modify.presentation

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.SimplifiedDialog
import pdf.scanner.editor.cam.feature.common.components.handlePopBack
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.crop.ModifyCropScreen
import pdf.scanner.editor.cam.feature.ocr.ModifyOcrDocumentScreen
import pdf.scanner.editor.cam.feature.ocr.OcrLanguageScreen
import pdf.scanner.editor.cam.feature.overlay.modify.image.OverlayImageScreen
import pdf.scanner.editor.cam.feature.overlay.modify.text.OverlayTextScreen
import pdf.scanner.editor.cam.feature.reorder.modify.ModifyReorderScreen
import pdf.scanner.editor.cam.scanner.presentation.DocumentScannerMainScreen

@Composable
internal fun ModifyNavigation(
    modifier: Modifier,
    navController: NavHostController,
    viewModel: ModifyViewModel,
    onClose: () -> Unit,
    startDestination: ModifyNavItem,
) {
    // remember keeps one lambda instance across recompositions, so every screen receives the same
    // onEvent.
    val onEvent = remember { viewModel::onEvent }
    var showDialog by remember { mutableStateOf(false) }
    val view = LocalView.current

    // Asks whether to save before leaving when there are unsaved changes
    val confirmClose = remember(viewModel, onClose) {
        {
            if (viewModel.haveDataToSave()) {
                // Closing waits for the user's choice in the dialog below.
                showDialog = true
            } else onClose()
        }
    }
    val popBack = handlePopBack(navController, remember { {} }, confirmClose)

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        composable<ModifyNavItem.Main> {
            ModifyScreen(
                modifier = Modifier.fillMaxSize(),
                model = viewModel,
                onAction = onEvent,
                onRoute = { navController.navigate(route = it) },
                onPopBack = popBack,
                onClose = onClose,
            )
        }

        composable<ModifyNavItem.Reorder> {
            ModifyReorderScreen(
                modifier = Modifier.fillMaxSize(),
                onPopBack = popBack,
            )
        }

        composable<ModifyNavItem.CropPage> { entry ->
            val pageId = entry.toRoute<ModifyNavItem.CropPage>().pageId
            ModifyCropScreen(
                pageId = PageId(pageId),
                onPopBack = {
                    if (!navController.popBackStack()) {
                        navController.navigate(ModifyNavItem.Main) {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
            )
        }

        composable<ModifyNavItem.AddOverlayImage> { entry ->
            val route = entry.toRoute<ModifyNavItem.AddOverlayImage>()
            OverlayImageScreen(
                pageId = PageId(route.pageId),
                uri = route.uri,
                onPopBack = popBack,
            )
        }

        composable<ModifyNavItem.AddOverlayText> { entry ->
            val route = entry.toRoute<ModifyNavItem.AddOverlayText>()
            OverlayTextScreen(
                pageId = PageId(route.pageId),
                onPopBack = popBack,
            )
        }

        composable<ModifyNavItem.OcrLanguage> {
            OcrLanguageScreen(
                onLoadOcrDocument = { navController.navigate(ModifyNavItem.OcrDocument) },
                onPopBack = popBack,
                onAction = onEvent,
            )
        }

        composable<ModifyNavItem.OcrDocument> {
            ModifyOcrDocumentScreen(
                onSave = {
                    navController.navigate(ModifyNavItem.Main) {
                        // Clearing the whole stack leaves Main as the only entry, so back cannot
                        // return to the OCR screens.
                        popUpTo(0) { inclusive = true }
                    }
                    onEvent(ModifyEvent.RefreshPages)
                },
                onPopBack = popBack,
            )
        }

        composable<ModifyNavItem.Scan> {
            // The screen stays awake while scanning and is released only once pictures are
            // acquired.
            view.setKeepScreenOn(true)
            DocumentScannerMainScreen(
                modifier = Modifier.fillMaxSize(),
                onPopBack = popBack,
                onAcquirePictures = {
                    view.setKeepScreenOn(false)
                    onEvent(ModifyEvent.PickUpImages(it))
                    val pageId = viewModel.lastSessionPageId
                    if (it.size != 1 || pageId == -1) {
                        navController.navigate(ModifyNavItem.Main) {
                            popUpTo(0) { inclusive = true }
                        }
                    } else {
                        // A single picture with a recorded page opens straight in crop; -1 means
                        // no page id was recorded, so the flow falls back to Main.
                        navController.navigate(ModifyNavItem.CropPage(pageId)) {
                            // Clearing the whole back stack makes the crop screen the only entry,
                            // so its pop-back falls through to navigating to Main.
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
            )
        }
    }

    // Save sends Complete, Delete closes without saving, and Cancel or dismissing only hides the
    // dialog.
    if (showDialog) {
        SimplifiedDialog(
            title = stringResource(R.string.title_save_or_delete),
            buttonTop = stringResource(R.string.action_save),
            buttonMiddle = stringResource(R.string.action_delete),
            buttonBottom = stringResource(R.string.cancel),
            onDismissRequest = { showDialog = false },
            onTopClick = { onEvent(ModifyEvent.Complete) },
            onMiddleClick = onClose,
        )
    }

    // The system back button follows the same path as the on-screen back actions.
    BackHandler(onBack = popBack)
}
