/*
 * Builds the app's main screen: a scaffold with a top bar, bottom navigation, a snackbar host and
 * a floating button around a NavHost with four tab destinations. Every tab and the top bar send
 * user actions to one MainViewModel through a shared event callback. The view model's state feeds
 * the top bar and the progress overlay. Its one-shot effects become activity launches, toasts,
 * snackbars, or share and email calls. The floating button opens a bottom sheet that either
 * launches the modify screen directly or picks image or PDF files and sends their URIs back to the
 * view model as an import event.
 */
package pdf.scanner.editor.cam.ui.main

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.openEmail
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.model.Subscription
import pdf.scanner.editor.cam.base.util.requestImageFiles
import pdf.scanner.editor.cam.base.util.requestPdfFiles
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyActivity
import pdf.scanner.editor.cam.feature.preview.PreviewActivity
import pdf.scanner.editor.cam.tools.sharePdf
import pdf.scanner.editor.cam.ui.account.AccountActivity
import pdf.scanner.editor.cam.ui.main.components.BottomSheet
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.main.components.MainTopAppBar
import pdf.scanner.editor.cam.ui.main.home.HomeScreen
import pdf.scanner.editor.cam.ui.main.myfiles.MyFilesScreen
import pdf.scanner.editor.cam.ui.main.editor.EditorScreen
import pdf.scanner.editor.cam.ui.main.converter.ConverterScreen
import pdf.scanner.editor.cam.ui.main.navigation.BottomNavigationBar
import pdf.scanner.editor.cam.ui.main.navigation.NavItem
import pdf.scanner.editor.cam.ui.settings.SettingsActivity
import pdf.scanner.editor.cam.ui.signin.SignInActivity
import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity

/**
 * The import branches cast the local context to AppCompatActivity and to PdfRequestPassword, so
 * the hosting context must be both, or picking gallery or import throws ClassCastException.
 */
@Composable
fun MainView() {

    // Keeps the start, end and top system-bar insets, leaving out the bottom one, and adds the
    // keyboard inset to the set applied to the scaffold.
    val safeInsets = WindowInsets.systemBars
        .only(WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top)
        .union(WindowInsets.ime)

    val context = LocalContext.current
    val viewModel = hiltViewModel<MainViewModel>()
    val snackbarHostState = remember { SnackbarHostState() }
    // Only the floating button sets this to true, and here only the sheet's onDismiss sets it back
    // to false.
    var showImportMenu by remember { mutableStateOf(false) }
    // The same controller is handed to both BottomNavigationBar and NavHost, so selecting a tab
    // and the destination shown stay tied to one back stack.
    val navController = rememberNavController()

    val mainState by viewModel.state.collectAsStateWithLifecycle()
    // The remembered function reference gives the same callback instance to every child on each
    // recomposition, and every child event ends in viewModel.onEvent.
    val mainEvent = remember { viewModel::onEvent }

    // Each emitted effect is matched by type, and any type not listed falls into the empty else
    // branch and is dropped.
    viewModel.effect.CollectAsEffect { effect ->
        when (effect) {
            is PreviewDocument -> {
                context.startActivity(PreviewActivity.newInstance(context, effect.pdfEntityId))
            }
            is MainEffect.ModifyDocument -> {
                context.startActivity(ModifyActivity.newInstance(context, effect.pdfEntityId))
            }
            is MainEffect.ShareDocument -> {
                // The application context is passed instead of the composable's context.
                effect.uri.sharePdf(context.applicationContext)
            }
            is BaseEffect.Failure -> {
                Toast.makeText(context, effect.details, Toast.LENGTH_LONG).show()
            }
            is BaseEffect.Message -> {
                // showSnackbar suspends until the snackbar is dismissed or times out, so the
                // branch does not return right away.
                snackbarHostState.showSnackbar(
                    message = effect.title,
                    duration = SnackbarDuration.Short,
                )
            }
            is Subscription -> {
                // The effect's request object is forwarded unchanged to the subscription screen.
                context.startActivity(SubscriptionActivity.newInstance(context, effect.request))
            }
            is MainEffect.Support -> {
                openEmail(context.applicationContext, effect.uriText)
            }
            is MainEffect.Settings -> {
                context.startActivity(Intent(context, SettingsActivity::class.java))
            }
            is MainEffect.Profile -> {
                // mainState is read when the effect arrives, not when it was emitted. For example,
                // if isLoggedIn is true, AccountActivity opens; if it is false, SignInActivity
                // opens.
                val intent = if (mainState.isLoggedIn)
                    Intent(context, AccountActivity::class.java)
                else
                    Intent(context, SignInActivity::class.java)
                context.startActivity(intent)
            }
            is Action -> {
                // The result tells a tapped action apart from a dismissal or timeout.
                val result = snackbarHostState.showSnackbar(
                    message = effect.message,
                    actionLabel = effect.label,
                    duration = SnackbarDuration.Short,
                )
                // effect.act() runs only when the user presses the snackbar's action label; a
                // swipe away or the Short duration running out skips it.
                if (result == SnackbarResult.ActionPerformed) {
                    effect.act()
                }
            }
            else -> {}
        }
    }

    // imePadding and windowInsetsPadding(safeInsets) both wrap the whole scaffold, so the bars,
    // the button and the content all sit inside the padded area.
    Scaffold(
        modifier = Modifier.fillMaxSize().imePadding().windowInsetsPadding(safeInsets),
        topBar = {
            MainTopAppBar(
                accountUrl = mainState.userAvatarUrl,
                offerVisible = mainState.showOfferBanner,
                onEvent = mainEvent
            )
        },
        bottomBar = {
            BottomNavigationBar(navController)
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState) { snackbarData ->
                Snackbar(snackbarData)
            }
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showImportMenu = true },
                shape = CircleShape,
                elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 2.dp),
                content = ComposableSingletonsMain.MainScreenKt.lambda_2,
            )
        }
    ) { innerPadding ->
        // NavHost to handle navigation
        NavHost(
            navController = navController,
            startDestination = NavItem.Home.route,
            modifier = Modifier.padding(innerPadding)
        ) {
            // All four destinations get the same mainEvent callback, so their events reach the
            // single view model regardless of which tab is showing.
            composable(NavItem.Home.route) {
                HomeScreen(
                    onEvent = mainEvent
                )
            }
            composable(NavItem.MyFiles.route) {
                MyFilesScreen(
                    onEvent = mainEvent
                )
            }
            composable(NavItem.Editor.route) {
                EditorScreen(
                    onEvent = mainEvent
                )
            }
            composable(NavItem.Converter.route) {
                ConverterScreen(
                    onEvent = mainEvent
                )
            }
        }
    }

    // The sheet is composed only while showImportMenu is true. Branches 0, 1 and 2 match the ids
    // of the three Cell.Item entries below, and any other index does nothing.
    if (showImportMenu) {
        BottomSheet(
            onItemSelected = { index ->
                when (index) {
                    // The scan click is logged with type PHOTO before ModifyActivity starts with
                    // -1L instead of an existing document id.
                    0 -> {
                        mainEvent(
                            BaseEvent.LogEvent(
                                EventDataScope.ScanClick(type = EventDataScope.ScanClick.Type.PHOTO)
                            )
                        )
                        context.startActivity(
                            ModifyActivity.newInstance(context, -1L)
                        )
                    }
                    // The GALLERY click is logged first, then the activity's image picker opens.
                    // Its callback sends the picked URIs as an ImportDocuments event, with the
                    // same context cast to PdfRequestPassword as the password requester.
                    1 -> {
                        mainEvent(
                            BaseEvent.LogEvent(
                                EventDataScope.ScanClick(type = EventDataScope.ScanClick.Type.GALLERY)
                            )
                        )
                        (context as AppCompatActivity).requestImageFiles { uris ->
                            viewModel.onEvent(
                                MainEvent.ImportDocuments(
                                    uris = uris,
                                    request = context as PdfRequestPassword
                                )
                            )
                        }
                    }
                    // Same flow as the gallery branch, but it logs IMPORT and uses the PDF picker,
                    // so the view model receives PDF URIs in the same ImportDocuments event.
                    2 -> {
                        mainEvent(
                            BaseEvent.LogEvent(
                                EventDataScope.ScanClick(type = EventDataScope.ScanClick.Type.IMPORT)
                            )
                        )
                        (context as AppCompatActivity).requestPdfFiles { uris ->
                            viewModel.onEvent(
                                MainEvent.ImportDocuments(
                                    uris = uris,
                                    request = context as PdfRequestPassword
                                )
                            )
                        }
                    }
                }
            },
            onDismiss = { showImportMenu = false },
            cells = arrayOf(
                Cell.Header(
                    id = -1,
                    stringId = R.string.how_do_you_want_to_scan
                ),
                Cell.Item(
                    id = 0,
                    drawableId = R.drawable.ic_menu_photo,
                    stringId = R.string.take_a_photo
                ),
                Cell.Item(
                    id = 1,
                    drawableId = R.drawable.ic_menu_gallery,
                    stringId = R.string.from_gallery
                ),
                Cell.Item(
                    id = 2,
                    drawableId = R.drawable.ic_menu_import,
                    stringId = R.string.import_files
                ),
            )
        )
    }

    // Composed after the scaffold and the sheet, so the overlay is drawn above them. It shows
    // while mainState.inProgress is true, with mainState.progress as its value.
    MainProgressBox(mainState.inProgress, true, progress = mainState.progress)
}
