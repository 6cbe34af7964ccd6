/*
 * Runs the document-modify flow. ModifyActivity reads a PDF id from its launching intent, sends it
 * to the shared ModifyViewModel, and draws ModifyNavigation edge to edge, with system-bar and
 * keyboard insets applied as padding. ModifyNavigation builds a NavHost of editor, reorder, crop,
 * overlay, OCR and scanner destinations, several of which send events to that one view model. Back
 * navigation uses popBack, built by handlePopBack around confirmClose, which opens a
 * save/delete/cancel dialog when the view model reports unsaved data. After a capture, the scanner
 * goes to crop for a single image and to the main screen otherwise, clearing the back stack each
 * time.
 */
package pdf.scanner.editor.cam.feature.modify.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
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
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

@AndroidEntryPoint
class ModifyActivity : Hilt_ModifyActivity() {
    companion object {
        /**
         * Extra key shared by newInstance, which writes it, and onCreate, which reads it.
         */
        private const val ARG_PDF_ID = ":arg:pdf:id"
        
        /**
         * Passing -1 as the id behaves like a missing extra, because onCreate treats -1 as "no
         * PDF" and starts at the scanner.
         */
        fun newInstance(context: Context, pdfEntityId: Long): Intent =
            Intent(context, ModifyActivity::class.java).putExtra(ARG_PDF_ID, pdfEntityId)
    }

    /**
     * Scoped to the activity by viewModels(), so the same instance survives configuration changes
     * and is handed to every destination below.
     */
    private val viewModel: ModifyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Content draws behind the system bars. The windowInsetsPadding in setContent is what
        // keeps it clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Returns -1 when the extra is absent, which is the value the start-destination check
        // below tests for.
        val id = intent.getLongExtra(ARG_PDF_ID, -1L)

        // Sent even when the id is -1. How that case is handled is up to the view model.
        viewModel.onEvent(ModifyEvent.PickUpPdf(id))
        
        // Without a PDF id the flow starts with scanning a new document
        val startDestination = if(id == -1L) ModifyNavItem.Scan else ModifyNavItem.Main

        setContent {
            MainTheme(true) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    // Joining the four system-bar sides with the IME inset also lifts content
                    // above the keyboard while it is shown.
                    val insets = WindowInsets
                        .systemBars.only(WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top + WindowInsetsSides.Bottom)
                        .union(WindowInsets.ime)
                    val navController = rememberNavController()
                    ModifyNavigation(
                        modifier = Modifier
                            .windowInsetsPadding(insets)
                            .fillMaxSize(),
                        navController = navController,
                        viewModel = viewModel,
                        onClose = ::finish,
                        startDestination = startDestination
                    )
                }
            }
        }
    }
}

@Composable
internal fun ModifyNavigation(
    modifier: Modifier,
    navController: NavHostController,
    viewModel: ModifyViewModel,
    onClose: () -> Unit,
    startDestination: ModifyNavItem,
) {
    // Remembered so that recomposition does not hand the child screens a new lambda instance each
    // time.
    val onEvent = remember { viewModel::onEvent }
    // Plain composable state. It is lost if ModifyNavigation leaves the composition.
    var showDialog by remember { mutableStateOf(false) }
    val view = LocalView.current

    // Asks whether to save before leaving when there are unsaved changes
    val confirmClose = remember(viewModel, onClose) {
        {
            if (viewModel.haveDataToSave()) {
                showDialog = true
            } else onClose()
        }
    }
    // Shared by every screen's back callback and by the BackHandler at the end.
    val popBack = navController.handlePopBack(remember { {} }, confirmClose)

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        composable<ModifyNavItem.Main> {
            ModifyScreen(
                modifier = Modifier.fillMaxSize(),
                viewModel = viewModel,
                onEvent = onEvent,
                onNavigate = { navController.navigate(route = it) },
                onBack = popBack,
                onClose = onClose,
            )
        }

        composable<ModifyNavItem.Reorder> {
            ModifyReorderScreen(
                modifier = Modifier.fillMaxSize(),
                onBack = popBack,
            )
        }

        // The scanner's single-image path clears the stack with popUpTo(0), so CropPage can be the
        // only entry. popBackStack then returns false, and onBack replaces the stack with Main
        // instead of leaving an empty host.
        composable<ModifyNavItem.CropPage> { entry ->
            val pageId = entry.toRoute<ModifyNavItem.CropPage>().pageId
            ModifyCropScreen(
                pageId = PageId(pageId),
                onBack = {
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
                pageId = route.pageId,
                uri = route.uri,
                onBack = popBack,
            )
        }

        composable<ModifyNavItem.AddOverlayText> { entry ->
            val route = entry.toRoute<ModifyNavItem.AddOverlayText>()
            OverlayTextScreen(
                pageId = route.pageId,
                onBack = popBack,
            )
        }

        composable<ModifyNavItem.OcrLanguage> {
            // Continue pushes OcrDocument on top of this screen, so backing out of OcrDocument
            // returns here.
            OcrLanguageScreen(
                onContinue = { navController.navigate(ModifyNavItem.OcrDocument) },
                onDismiss = popBack,
                onEvent = onEvent,
            )
        }

        composable<ModifyNavItem.OcrDocument> {
            ModifyOcrDocumentScreen(
                onComplete = {
                    navController.navigate(ModifyNavItem.Main) {
                        popUpTo(0) { inclusive = true }
                    }
                    onEvent(ModifyEvent.RefreshPages)
                },
                onBack = popBack,
            )
        }

        composable<ModifyNavItem.Scan> {
            // The screen stays awake while scanning and is released once pictures are acquired
            // or the scanner leaves the composition.
            DisposableEffect(view) {
                // Keyed on the view, so the flag is set once while this destination is composed
                // and cleared by onDispose when it leaves.
                view.setKeepScreenOn(true)
                onDispose { view.setKeepScreenOn(false) }
            }
            DocumentScannerMainScreen(
                modifier = Modifier.fillMaxSize(),
                onClose = popBack,
                onComplete = {
                    view.setKeepScreenOn(false)
                    onEvent(ModifyEvent.PickUpImages(it))
                    val pageId = viewModel.getLastSessionPageId()
                    if (it.size != 1 || pageId == -1) {
                        // With three captured images, or with a page id of -1, the flow lands on
                        // Main. One image with page id 5 goes to CropPage(5) instead. Both
                        // branches clear the back stack.
                        navController.navigate(ModifyNavItem.Main) {
                            popUpTo(0) { inclusive = true }
                        }
                    } else {
                        navController.navigate(ModifyNavItem.CropPage(pageId)) {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
            )
        }
    }

    // Composed outside the NavHost, so it overlays whichever destination is current. Save sends
    // Complete, Delete calls onClose directly without saving, and dismissing only hides the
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

    // System back runs the same popBack as the screens' back buttons, so it also reaches the
    // unsaved-data check.
    BackHandler(onBack = popBack)
}
