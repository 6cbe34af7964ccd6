/*
 * Runs the screen for placing signatures on document pages. SignaturePagesScreen reads the view
 * model's state and one-off effects, shows the page pager with a bottom bar of signature
 * thumbnails, and sends user actions back as OverlayEvents. Adding a signature opens a menu: draw,
 * gallery and import go to caller callbacks, while camera goes through a permission check and a
 * TakePicture capture into the view model's temporary URI. Deleting takes two steps: the bar
 * stores a pending overlay, and a confirmation dialog sends DeleteOverlay. A Complete effect
 * closes the screen through onClose.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.util.requestImageFiles
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.feature.common.components.EditorTopBar
import pdf.scanner.editor.cam.feature.common.data.Thumbnail
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayEvent
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayPagerComponent
import pdf.scanner.editor.cam.ui.main.components.BottomSheet
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.storage.types.Overlay

@Composable
fun SignaturePagesScreen(
    modifier: Modifier,
    viewModel: SignatureViewModel,
    onDrawSignature: () -> Unit,
    onImageToSignature: (Uri) -> Unit,
    onImageToImport: (Uri) -> Unit,
    onBack: () -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // Kept in remembered state because the TakePicture result only reports success or failure, so
    // the callback needs this to know which URI the photo was written to.
    var tempUri by remember { mutableStateOf<Uri?>(null) }
    // On success the URI from the last launch goes to onImageToSignature; a cancelled or failed
    // capture reports false and nothing happens.
    val takePictureLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicture(),
            onResult = { success ->
                if (success) tempUri?.let { onImageToSignature(it) }
            },
        )
    // Launched only when CAMERA is not yet granted. On grant it repeats the capture steps of
    // onCamera; on denial it shows a short toast instead.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = { isGranted: Boolean ->
                if (isGranted) {
                    // If the view model gives no temporary URI, tempUri stays null and no capture
                    // is launched.
                    tempUri = viewModel.tempCaptureImageUri
                    tempUri?.let { takePictureLauncher.launch(it) }
                } else {
                    Toast
                        .makeText(
                            context,
                            R.string.camera_permission_missed,
                            Toast.LENGTH_SHORT,
                        ).show()
                }
            },
        )
    val state by viewModel.state.collectAsStateWithLifecycle()
    // A non-null value opens the delete confirmation dialog below, and both confirming and
    // dismissing reset it to null.
    var signatureToDelete: Overlay? by remember { mutableStateOf(null) }
    // Keyed on state.overlayInEdit, so a new value from the state replaces the remembered one and
    // this always mirrors the current overlay in edit.
    val signatureInEdit by remember(state.overlayInEdit) { mutableStateOf(state.overlayInEdit) }
    var showImportMenu by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    // Failure shows a short snackbar with its details, Message a short toast with its title, and
    // Complete leaves through onClose; any other effect is ignored.
    viewModel.effect.CollectAsEffect { effect ->
        when (effect) {
            is BaseEffect.Failure ->
                snackbar.showSnackbar(
                    message = effect.details,
                    duration = SnackbarDuration.Short,
                )

            is BaseEffect.Message ->
                Toast
                    .makeText(
                        context,
                        effect.title,
                        Toast.LENGTH_SHORT,
                    ).show()

            is BaseEffect.Complete -> onClose()

            else -> Unit
        }
    }
    // When the permission is already held, this skips the system dialog and captures at once;
    // otherwise the permission launcher's result decides.
    val onCamera: () -> Unit = {
        if (
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            tempUri = viewModel.tempCaptureImageUri
            tempUri?.let { takePictureLauncher.launch(it) }
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
    // The Done action sends Complete only when the hosting context implements PdfRequestPassword;
    // in any other context the tap does nothing.
    Scaffold(
        modifier = modifier,
        topBar = {
            EditorTopBar(
                label = stringResource(R.string.sign_documents),
                actionLabel = stringResource(R.string.result_done),
                onBack = onBack,
                onActionClick = {
                    if (context is PdfRequestPassword) viewModel.onEvent(OverlayEvent.Complete)
                },
            )
        },
        bottomBar = {
            BottomBar(
                thumbnails = state.thumbnails,
                onCreate = {
                    showImportMenu = true
                    viewModel.onEvent(OverlayEvent.LogEvent(EventDataScope.SignAddClick()))
                },
                onSelect = { viewModel.onEvent(OverlayEvent.PutToPage(it)) },
                onDelete = { signatureToDelete = it },
                signatureInEdit = signatureInEdit,
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { innerPadding ->
        OverlayPagerComponent(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            pages = state.pages,
            overlayInEdit = signatureInEdit,
            onEvent = viewModel::onEvent,
            isKeyboardShown = false,
        )
    }
    // Placed after the Scaffold so it is drawn over the whole screen while state.inProgress is
    // true.
    MainProgressBox(visible = state.inProgress, false)

    signatureToDelete?.let {
        // The confirm handler reads signatureToDelete again instead of the captured value, so
        // nothing is deleted if the state has already been cleared.
        SignatureDeleteDialog(
            onDelete = {
                signatureToDelete?.let { viewModel.onEvent(OverlayEvent.DeleteOverlay(it)) }
                signatureToDelete = null
            },
            onDismiss = {
                signatureToDelete = null
            },
        )
    }
    // The menu stays open until its onDismiss sets this back to false, which happens on every item
    // choice as well as on dismissal.
    if (showImportMenu) {
        SignatureImportMenu(
            onWrite = onDrawSignature,
            onCamera = onCamera,
            onGallery = onImageToSignature,
            onImport = onImageToImport,
            onDismiss = { showImportMenu = false },
        )
    }
}

/**
 * Fills an 85dp navigation bar with a Box in which EditorSignatureBar is drawn after SignatureBar.
 * It therefore sits on top, with an opaque background of the same colour, so whatever it draws
 * hides the thumbnail list beneath it.
 */
@Composable
private fun BottomBar(
    thumbnails: List<Thumbnail>,
    onCreate: () -> Unit,
    onSelect: (index: Int) -> Unit,
    onDelete: (Overlay) -> Unit,
    signatureInEdit: UiOverlay?,
) {
    NavigationBar(
        modifier = Modifier.fillMaxWidth().height(85.dp),
        containerColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            SignatureBar(
                modifier = Modifier.fillMaxSize().animateContentSize(),
                thumbnails = thumbnails,
                onCreate = onCreate,
                onSelect = onSelect,
                onDelete = onDelete,
            )
            EditorSignatureBar(
                modifier =
                    Modifier
                        .background(MaterialTheme.colorScheme.onPrimaryContainer)
                        .fillMaxSize()
                        .padding(horizontal = 10.dp),
                signatureInEdit = signatureInEdit,
            )
        }
    }
}

@Composable
private fun SignatureImportMenu(
    onWrite: () -> Unit,
    onCamera: () -> Unit,
    onGallery: (Uri) -> Unit,
    onImport: (Uri) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // The ids 110 to 113 must match the branches of the when in onItemSelected, or a choice does
    // nothing; the header uses -1, which no branch handles.
    val cells: Array<Cell> =
        arrayOf(
            Cell.Header(
                id = -1,
                stringId = R.string.sign_add,
            ),
            Cell.Item(110, R.drawable.ic_thikness_thin, R.string.sign_write),
            Cell.Item(111, R.drawable.ic_menu_photo, R.string.sign_camera),
            Cell.Item(112, R.drawable.ic_menu_gallery, R.string.sign_gallery),
            Cell.Item(113, R.drawable.ic_menu_import, R.string.sign_import),
        )
    // Each choice closes the menu first. The action then runs only when the context is an
    // AppCompatActivity, so every option does nothing in any other host.
    BottomSheet(
        cells = cells,
        onItemSelected = { id ->
            onDismiss()
            (context as? AppCompatActivity)?.let { activity ->
                when (id) {
                    110 -> onWrite()
                    111 -> onCamera()
                    112 ->
                        activity.requestImageFiles(false) {
                            it.firstOrNull()?.let { uri -> onGallery(uri) }
                        }

                    // Unlike the gallery branch, this passes an extra true argument. Only the
                    // first URI goes to onImport.
                    113 ->
                        activity.requestImageFiles(false, true) {
                            it.firstOrNull()?.let { uri -> onImport(uri) }
                        }
                }
            }
        },
        onDismiss = onDismiss,
    )
}
