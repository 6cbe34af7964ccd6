/*
 * Shows the account screen and wires it to the view model. State drives the blurred content, the
 * spinner and the exit. Failure effects appear as short snackbars. Two local flags open the logout
 * and delete confirmation dialogs, and only a confirm inside a dialog calls the view model.
 * Navigation back happens whenever the state reports that the user is not logged in.
 */
package pdf.scanner.editor.cam.ui.account

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.TopAppBarSimplified

@Composable
fun AccountScreen(
    viewModel: AccountViewModel,
    onBack: () -> Unit,
) {
    // Collection follows the lifecycle, so state updates are only gathered while the screen's
    // lifecycle is at least started.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // These flags use remember rather than rememberSaveable, so an open dialog is lost if the
    // activity is recreated. Each flag controls its own dialog independently.
    var showAccountLogoutConfirmation by remember { mutableStateOf(false) }
    var showAccountDeleteConfirmation by remember { mutableStateOf(false) }

    val snackbarHostState = remember { SnackbarHostState() }

    // Only BaseEffect.Failure reaches the user, with its details as the snackbar text. Every other
    // effect is ignored here.
    viewModel.effect.CollectAsEffect { effect ->
        when (effect) {
            is BaseEffect.Failure -> {
                snackbarHostState.showSnackbar(
                    message = effect.details,
                    duration = SnackbarDuration.Short
                )
            }

            else -> {}
        }
    }

    // The sync action calls createBackup straight away. Logout and delete only set a flag and wait
    // for confirmation.
    Scaffold(
        modifier = Modifier,
        topBar = {
            TopAppBarSimplified(
                titleResId = R.string.profile_button_view,
                onBack = onBack
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        },
        content = { padding ->
            AccountContent(
                modifier = Modifier
                    .padding(padding)
                    .blur(radius = if (state.isLoading) 5.dp else 0.dp),
                account = state,
                onSync = viewModel::createBackup,
                onLogOut = { showAccountLogoutConfirmation = true },
                onDelete = { showAccountDeleteConfirmation = true }
            )
        }
    )

    // Leave the screen once the user is no longer logged in
    if (!state.isLoggedIn) {
        // This call runs during composition, not from an event. It fires on any composition where
        // isLoggedIn is false, including the first one if the initial state is logged out.
        onBack()
    }

    // The trailing lambda is the close callback. Clearing the flag removes the dialog on the next
    // composition.
    if (showAccountLogoutConfirmation) {
        AccountCloseConfirmationView(
            title = stringResource(R.string.confirm_action),
            description = stringResource(R.string.confirm_logout),
            action = stringResource(R.string.button_logout),
            confirmCallback = { viewModel.logout() }
        ) {
            showAccountLogoutConfirmation = false
        }
    }

    // This mirrors the logout dialog, but confirming calls deleteAccount instead of logout.
    if (showAccountDeleteConfirmation) {
        AccountCloseConfirmationView(
            title = stringResource(R.string.confirm_action),
            description = stringResource(R.string.confirm_delete),
            action = stringResource(R.string.action_delete),
            confirmCallback = { viewModel.deleteAccount() }
        ) {
            showAccountDeleteConfirmation = false
        }
    }

    // It is declared after the Scaffold so the full-screen centred spinner draws over the content.
    // That content is blurred by 5.dp for as long as isLoading is true.
    AnimatedVisibility(
        visible = state.isLoading,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
}

/**
 * This confirmation dialog gives no return value; its callbacks carry the outcome. Tapping outside
 * or pressing Cancel only runs closeCallback. The confirm button runs closeCallback and then
 * confirmCallback, so the caller's flag is cleared before the action starts.
 */
@Composable
fun AccountCloseConfirmationView(
    title: String,
    description: String,
    action: String,
    confirmCallback: () -> Unit,
    closeCallback: () -> Unit
) {
    AlertDialog(
        onDismissRequest = closeCallback,
        confirmButton = {
            TextButton(
                onClick = {
                    closeCallback()
                    confirmCallback()
                }
            ) {
                // The action label is drawn in red at half opacity to mark the action as
                // destructive.
                Text(
                    text = action,
                    color = Color.Red.copy(0.5f)
                )
            }
        },
        dismissButton = {
            TextButton(onClick = closeCallback) {
                Text(
                    text = stringResource(R.string.cancel)
                )
            }
        },
        title = {
            Text(
                text = title,
                color = Color.Black,
                fontWeight = FontWeight.Medium
            )
        },
        text = {
            Text(
                text = description,
                color = Color.Black.copy(alpha = 0.85f)
            )
        }
    )
}
