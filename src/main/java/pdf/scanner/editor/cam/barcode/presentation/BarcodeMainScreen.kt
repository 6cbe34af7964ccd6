/*
 * Runs the barcode feature as one composable that shows a scanner while the view model's state
 * holds no code and a result screen once it does. One-shot effects from the view model become
 * either dialogs or calls to helpers that copy text, open other apps, or add events and contacts.
 * Actions from the result screen go through onAction, which for a Wi-Fi code first requests a
 * network permission and forwards the action only when it is granted. Two remembered values hold
 * the dialog being shown, and each dialog clears its own value when it closes.
 */
package pdf.scanner.editor.cam.barcode.presentation

import android.Manifest
import android.os.Build
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ralberex.qrcode.engine.data.QrCode
import java.util.UUID
import pdf.scanner.editor.cam.barcode.R
import pdf.scanner.editor.cam.barcode.domain.BarcodeType
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeWarningDialog
import pdf.scanner.editor.cam.base.addContact
import pdf.scanner.editor.cam.base.addEvent
import pdf.scanner.editor.cam.base.copyText
import pdf.scanner.editor.cam.base.openEmail
import pdf.scanner.editor.cam.base.openMaps
import pdf.scanner.editor.cam.base.openPhone
import pdf.scanner.editor.cam.base.openWebLink
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.OkDialog

@Composable
fun BarcodeMainScreen(
    type: BarcodeType,
    onClose: () -> Unit
) {
    val viewModel: BarcodeViewModel = hiltViewModel()
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Holds title and details for the warning dialog, and null means none is shown; a warning
    // effect with null details gets an empty description.
    var warningDialogState by remember { mutableStateOf<Pair<String, String>?>(null) }
    var messageDialogState by remember { mutableStateOf<String?>(null) }

    // Message and failure effects both write the same message state, so a later one replaces a
    // dialog that is still showing.
    viewModel.effect.CollectAsEffect {
        when (it) {
            is BaseEffect.Message -> messageDialogState = it.title
            is BaseEffect.Warning -> warningDialogState = it.title to (it.details ?: "")
            is BaseEffect.Failure -> messageDialogState = it.details

            is BarcodeEffect.CopyText -> {
                copyText(context, text = it.text)
                // On API 32 and lower the copied text is also shown in a message dialog; on API 33
                // and higher only the copy happens.
                if (Build.VERSION.SDK_INT <= 32) {
                    messageDialogState = it.text
                }
            }

            is BarcodeEffect.OpenUrl -> openWebLink(context, url = it.url)
            is BarcodeEffect.OpenEmail -> openEmail(context, email = it.uri)
            is BarcodeEffect.OpenMap -> openMaps(context, location = it.locationUri)
            is BarcodeEffect.OpenPhone -> openPhone(context, phoneNumber = it.number)
            is BarcodeEffect.Search -> {
                // Search reuses the web-link helper and passes the raw scanned text as the URL.
                openWebLink(context, url = it.text)
            }

            is BarcodeEffect.AddEvent -> addEvent(
                context,
                title = it.title,
                description = it.description,
                location = it.location,
                startTimeMillis = it.startTimeMillis,
                endTimeMillis = it.endTimeMillis
            )

            is BarcodeEffect.AddContact -> addContact(
                context,
                name = it.name,
                phone = it.phone,
                email = it.email,
                jobTitle = it.jobTitle,
                company = it.company
            )
        }
    }

    val onAction = { action: BarcodeEvent ->
        when (action) {
            is BarcodeEvent.Action -> {
                // Reads the state flow's current value at tap time rather than the collected state
                // from the last recomposition.
                if (viewModel.state.value.qrCode is QrCode.WiFi) {
                    var permissionName = Manifest.permission.CHANGE_WIFI_STATE
                    // On API 29 (Q) and higher the request is for CHANGE_NETWORK_STATE; on API 28
                    // it stays CHANGE_WIFI_STATE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionName = Manifest.permission.CHANGE_NETWORK_STATE
                    }
                    // When the context is not a ComponentActivity, a Wi-Fi action neither requests
                    // the permission nor reaches the view model.
                    if (context is ComponentActivity) {
                        // Each tap registers under a new random key and launches at once, so every
                        // request gets its own callback, released once its result arrives.
                        lateinit var launcher: ActivityResultLauncher<String>
                        // Declaring the launcher lateinit lets the callback refer to it and
                        // unregister it before the result is handled.
                        launcher = context.activityResultRegistry
                            .register(
                                key = UUID.randomUUID().toString(),
                                contract = ActivityResultContracts.RequestPermission(),
                                callback = { granted ->
                                    launcher.unregister()
                                    if (granted) {
                                        viewModel.onEvent(action)
                                    } else {
                                        // The toast names the permission that was refused by
                                        // passing it into the string resource's format argument.
                                        Toast.makeText(
                                            context,
                                            context.getString(
                                                R.string.permission_missed,
                                                permissionName
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            )
                        launcher.launch(permissionName)
                    }
                } else {
                    viewModel.onEvent(action)
                }
            }

            else -> viewModel.onEvent(action)
        }
    }

    // The qrCode field alone picks the screen: a code found by findQrCode or findBarCode switches
    // to results, and onBack sends Reset to the view model.
    if (state.qrCode == null) {
        BarcodeScannerScreen(
            type = type,
            onImageAnalysis = viewModel::findQrCode,
            onImageImport = viewModel::findQrCode,
            onInputBarcode = {
                viewModel.findBarCode(it)
            },
            onClose = onClose
        )
    } else {
        BarcodeResultScreen(
            state = state,
            onEvent = onAction,
            onBack = { viewModel.onEvent(BarcodeEvent.Reset) },
            onClose = onClose
        )
    }

    // The dialog closes itself after 3500 ms, and its dismiss lambda clears the state so it leaves
    // the composition.
    warningDialogState?.let { (title, details) ->
        BarcodeWarningDialog(
            iconRawId = R.raw.cross_mark,
            title = title,
            description = details,
            autoCloseDelay = 3500L
        ) {
            warningDialogState = null
        }
    }

    messageDialogState?.let {
        // After 2000 ms the timeout clears the message state, which removes the dialog on the next
        // recomposition.
        OkDialog(
            null,
            message = it,
            timeout = 2000L,
            onTimeout = { messageDialogState = null }
        )
    }
}
