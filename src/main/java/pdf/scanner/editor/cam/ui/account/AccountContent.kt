/*
 * Renders the account screen as a top-aligned column: email, name, sign-in provider, a sync
 * action, space used, then log-out and delete buttons. All the shown data comes from one
 * AccountState. Each callback is passed straight to its item, so the caller handles every action.
 */
package pdf.scanner.editor.cam.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.MenuItem
import pdf.scanner.editor.cam.core.ui.components.MenuItemDetails
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.pro.backend.dto.AuthProvider

/**
 * Stateless: the caller's modifier applies to the column only, and each row builds its own
 * modifier, so sizing from the caller does not reach the rows.
 */
@Composable
fun AccountContent(
    modifier: Modifier,
    account: AccountState,
    onSync: () -> Unit,
    onLogOut: () -> Unit,
    onDelete: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Detail rows are fixed at 72 dp high. A null email, name or data usage becomes an empty
        // description rather than hiding the row.
        MenuItemDetails(
            modifier = Modifier.height(72.dp),
            image = painterResource(id = R.drawable.ic_email),
            title = stringResource(id = R.string.title_email),
            description = account.email ?: ""
        )
        MenuItemDetails(
            modifier = Modifier.height(72.dp),
            image = painterResource(id = R.drawable.ic_user),
            title = stringResource(id = R.string.title_name),
            description = account.name ?: ""
        )
        SignInProviderItem(account.provider)
        MenuItem(
            icon = painterResource(id = R.drawable.ic_cloud_sync),
            text = stringResource(id = R.string.synchronize_data),
            onClick = onSync
        )
        MenuItemDetails(
            modifier = Modifier.height(72.dp),
            image = painterResource(id = R.drawable.ic_space),
            title = stringResource(id = R.string.total_space_used),
            description = account.dataUsage ?: ""
        )
        // Both buttons share a 16 dp horizontal inset. Their labels come from prebuilt content
        // lambdas, and a tap only invokes the given callback.
        TextButton(
            onClick = onLogOut,
            modifier = Modifier.padding(horizontal = 16.dp),
            content = ComposableSingletonsAccountContentKt.lambda_1
        )
        TextButton(
            onClick = onDelete,
            modifier = Modifier.padding(horizontal = 16.dp),
            content = ComposableSingletonsAccountContentKt.lambda_2
        )
    }
}

@Composable
private fun SignInProviderItem(provider: AuthProvider?) {
    // A null provider, or one not matched below, renders no row at all. The else branch returns
    // from the composable before anything is emitted.
    if (provider == null) {
        return
    }
    val drawableRes = when (provider) {
        AuthProvider.GOOGLE -> R.drawable.googleg_standard_color_18
        AuthProvider.MICROSOFT -> R.drawable.ic_sign_in_microsoft
        AuthProvider.DROPBOX -> R.drawable.ic_dropbox
        AuthProvider.APPLE -> R.drawable.ic_sign_in_apple
        AuthProvider.TIKTOK -> R.drawable.ic_sign_in_tiktok
        else -> return
    }
    // The label is the provider's value with its first character uppercased, so a value of
    // "google" would read "Google". The row's click does nothing.
    MenuItem(
        icon = painterResource(id = drawableRes),
        text = provider.value.replaceFirstChar { it.uppercase() },
        onClick = { }
    )
}

/**
 * Shows a Google-signed account with sample usage inside MainTheme, with no-op callbacks.
 */
@Preview
@Composable
fun AccountContentPreview() {
    MainTheme {
        AccountContent(
            modifier = Modifier.fillMaxSize(),
            account = AccountState(
                name = "Jane Doe",
                email = "jane.doe@mail.example",
                provider = AuthProvider.GOOGLE,
                dataUsage = "256 MB / 1 GB"
            ),
            onSync = {},
            onLogOut = {},
            onDelete = {}
        )
    }
}
