/*
 * Shows the document-modify screen and routes every user action either to the view model as a
 * ModifyEvent or to the host as a ModifyNavItem. It collects the view model's state for rendering
 * and its one-shot effects for snackbars, closing and navigation. The top bar, the bottom action
 * bar, the page pager and the file-name row sit inside a Scaffold. Bottom sheets and dialogs are
 * drawn after it, each shown only while its local boolean flag is set. These flags are held with
 * plain remember, so they are not restored after activity recreation.
 */
package pdf.scanner.editor.cam.feature.modify.presentation

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.model.Subscription
import pdf.scanner.editor.cam.base.util.requestImageFiles
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.feature.common.components.EditorTopBar
import pdf.scanner.editor.cam.ui.base.RequestPasswordDialog
import pdf.scanner.editor.cam.ui.editor.PdfEditorAction
import pdf.scanner.editor.cam.ui.main.components.BottomSheet
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.main.myfiles.components.RenameItemDialog
import pdf.scanner.editor.cam.ui.render.DocumentFinishedException
import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity
import pdf.scanner.editor.storage.types.CompressionLevel

@Composable
fun ModifyScreen(
    modifier: Modifier,
    viewModel: ModifyViewModel,
    onEvent: (BaseEvent) -> Unit,
    onNavigate: (ModifyNavItem) -> Unit,
    onBack: () -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // One host is shared by every effect branch below, so a message, a warning and a failure
    // snackbar all display through the same queue.
    val snackbarHostState = remember { SnackbarHostState() }
    // Each flag opens one overlay further down. The flag is cleared only by that overlay's
    // onDismiss callback.
    var showImportMenu by remember { mutableStateOf(false) }
    var renameFile by remember { mutableStateOf(false) }
    var changePassword by remember { mutableStateOf(false) }
    var changeCompression by remember { mutableStateOf(false) }

    // Collection follows the lifecycle, so the screen stops receiving state updates while it is
    // below the started state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    viewModel.effect.CollectAsEffect { effect ->
        when (effect) {
            is BaseEffect.Message -> {
                // showSnackbar suspends until the snackbar leaves, so later effects wait in the
                // collector while one is still visible.
                snackbarHostState.showSnackbar(effect.title, actionLabel = null, false, SnackbarDuration.Short)
            }

            is BaseEffect.Warning -> {
                snackbarHostState.showSnackbar(effect.title, actionLabel = null, false, SnackbarDuration.Short)
            }

            is BaseEffect.Failure -> {
                // A DocumentFinishedException closes the screen instead of showing its details.
                // Every other failure cause only shows a snackbar.
                when (effect.cause) {
                    is DocumentFinishedException -> onClose()
                    else -> {
                        snackbarHostState.showSnackbar(effect.details, actionLabel = null, false, SnackbarDuration.Short)
                    }
                }
            }
            is Subscription -> {
                // If the context is not an Activity, the subscription request is dropped without
                // any feedback.
                if (context is Activity) {
                    context.startActivity(SubscriptionActivity.newInstance(context, effect.request))
                }
            }
            is BaseEffect.Complete -> onClose()
            is ModifyNavItem.CropPage -> onNavigate(effect)
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            EditorTopBar(
                stringResource(R.string.action_modify),
                stringResource(R.string.result_done),
                onBack = onBack,
                onActionClick = { onEvent(ModifyEvent.Complete) }
            )
        },
        bottomBar = {
            ModifyBottomBar(
                Modifier.fillMaxWidth(),
                selectedEnhance = state.selectedEnhance,
                onAction = {
                    when (it) {
                        // Save and the top bar's done button both send the same Complete event.
                        // The resulting BaseEffect.Complete then closes the screen.
                        PdfEditorAction.SHARE -> onEvent(ModifyEvent.Share)
                        PdfEditorAction.SAVE -> onEvent(ModifyEvent.Complete)
                        // Compression opens a local sheet rather than sending an event. The chosen
                        // level reaches the view model later through CompressLevelMenuComponent.
                        PdfEditorAction.COMPRESSION -> changeCompression = true
                        PdfEditorAction.OCR -> {
                            // The OCR open event is logged before navigation, so it is recorded
                            // even if the language screen is left at once.
                            onEvent(BaseEvent.LogEvent(EventDataScope.Ocr.Open()))
                            onNavigate(ModifyNavItem.OcrLanguage)
                        }
                        PdfEditorAction.REORDER -> onNavigate(ModifyNavItem.Reorder)
                        // Crop, text and overlay all act on the page index that is current when
                        // the action is tapped.
                        PdfEditorAction.CROP -> onNavigate(ModifyNavItem.CropPage(state.selectedPage.value))
                        PdfEditorAction.ROTATE -> onEvent(ModifyEvent.Rotate)
                        PdfEditorAction.PWD -> changePassword = true
                        PdfEditorAction.TEXT -> onNavigate(ModifyNavItem.AddOverlayText(state.selectedPage.value))
                        PdfEditorAction.OVERLAY -> {
                            (context as AppCompatActivity).requestImageFiles(
                                allowMultiple = false
                            ) { input ->
                                val input = input.firstOrNull() ?: return@requestImageFiles
                                onNavigate(ModifyNavItem.AddOverlayImage(state.selectedPage.value, input.toString()))
                            }
                        }
                        else -> Unit
                    }
                },
                onEvent = onEvent,
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .animateContentSize()
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Weight 1 gives the pager all height not taken by the file-name row, so that row
            // keeps its natural size at the bottom.
            ModifyPagerComponent(
                Modifier
                    .weight(1f)
                    .fillMaxSize(),
                pages = state.pages,
                onEvent = onEvent,
                onAddPage = {
                    showImportMenu = true
                }
            )
            RenameFileComponent(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                fileName = state.fileName
            ) {
                renameFile = true
            }
        }
    }
    // The progress box is placed after the Scaffold, so it draws over the whole screen while
    // state.inProgress is true.
    MainProgressBox(state.inProgress, false)

    if (showImportMenu) {
        AddImageMenuComponent(
            onDismiss = { showImportMenu = false },
            onEvent = onEvent,
            onNavigate = onNavigate
        )
    }
    if (renameFile) {
        // Confirming only sends Rename. Hiding the dialog depends on it calling onDismiss.
        RenameItemDialog(
            name = state.fileName,
            onConfirm = { onEvent(ModifyEvent.Rename(it)) },
            onDismiss = { renameFile = false }
        )
    }
    if (changePassword) {
        // Like the rename dialog, confirming sends the new password as an event and leaves closing
        // to onDismiss.
        RequestPasswordDialog(
            fileName = state.fileName,
            onConfirm = { onEvent(ModifyEvent.Password(it)) },
            onDismiss = { changePassword = false }
        )
    }
    if (changeCompression) {
        CompressLevelMenuComponent(
            onDismiss = { changeCompression = false },
            onEvent = onEvent
        )
    }
}

/**
 * Cell ids drive the when below: 0 opens the scanner and 1 opens the image picker. The header's id
 * of -1 matches no branch, so selecting it does nothing.
 */
@Composable
private fun AddImageMenuComponent(
    onDismiss: () -> Unit,
    onEvent: (ModifyEvent) -> Unit,
    onNavigate: (ModifyNavItem) -> Unit
) {
    val context = LocalContext.current
    // Any list of picked Uris is forwarded as one ImportImages event, including an empty list if
    // the picker returns none.
    val importFile = { input: List<Uri> -> onEvent(ModifyEvent.ImportImages(input)) }
    val cells = arrayOf(
        Cell.Header(-1, R.string.label_choose),
        Cell.Item(0, R.drawable.ic_menu_photo, R.string.take_a_photo),
        Cell.Item(1, R.drawable.ic_menu_gallery, R.string.from_gallery)
    )
    BottomSheet(
        cells = cells,
        onItemSelected = {
            when (it) {
                0 -> onNavigate(ModifyNavItem.Scan)
                1 -> (context as AppCompatActivity).requestImageFiles(resultCallback = importFile)
            }
        },
        onDismiss = onDismiss
    )
}

/**
 * Each cell's id is its enum ordinal, so the selection maps straight back through entries. For
 * example, picking the MAX row gives MAX.ordinal, and entries.getOrNull(MAX.ordinal) returns MAX.
 * The header's -1 yields null and sends nothing.
 */
@Composable
private fun CompressLevelMenuComponent(
    onDismiss: () -> Unit,
    onEvent: (ModifyEvent) -> Unit
) {
    val cells = arrayOf(
        Cell.Header(-1, R.string.label_choose),
        Cell.Label(CompressionLevel.SPEED.ordinal, R.string.compression_speed),
        Cell.Label(CompressionLevel.DEFAULT.ordinal, R.string.compression_default),
        Cell.Label(CompressionLevel.MAX.ordinal, R.string.compression_max)
    )
    BottomSheet(
        cells = cells,
        onItemSelected = {
            CompressionLevel.entries
                .getOrNull(it)
                ?.let { level -> onEvent(ModifyEvent.Compression(level)) }
        },
        onDismiss = onDismiss
    )
}

/**
 * Id 1 marks the current-page option and Int.MAX_VALUE the whole document. onResult receives true
 * only for id 1, so any other id reports the whole document.
 */
@Deprecated("Temporarily disabled")
@Composable
private fun OcrMenuComponent(onDismiss: () -> Unit, onResult: (Boolean) -> Unit) {
    val cells = arrayOf(
        Cell.Header(-1, R.string.label_choose),
        Cell.Label(1, R.string.menu_ocr_current_page),
        Cell.Label(Int.MAX_VALUE, R.string.menu_ocr_document)
    )
    BottomSheet(
        cells = cells,
        onItemSelected = { onResult(it == 1) },
        onDismiss = onDismiss
    )
}

@Composable
private fun RenameFileComponent(
    modifier: Modifier,
    fileName: String,
    onClick: () -> Unit
) {
    // The first 20dp padding lies outside clickable and so stays outside the touch area. The 5dp
    // padding after it lies inside and widens the tappable region around the text and icon.
    Row(
        modifier = modifier
            .padding(vertical = 20.dp)
            .clickable { onClick() }
            .padding(5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The name keeps a width between 100dp and 220dp and is cut to one ellipsized line, so
        // long names never push the icon off the row.
        Text(
            text = fileName,
            modifier = Modifier.widthIn(min = 100.dp, max = 220.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The icon has no content description because the clickable row around it already carries
        // the action.
        Icon(
            painter = painterResource(R.drawable.ic_modify_rename),
            contentDescription = null,
            modifier = Modifier.padding(start = 10.dp)
        )
    }
}
