/*
 * Two overloads of a themed Material 3 top app bar. Each shows a back arrow that calls onBack,
 * passes the caller's actions into the trailing slot, and sets the container color to the theme's
 * onPrimaryContainer. They differ only in the title: one takes a string resource id, the other
 * takes a clickable plain string.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

/**
 * titleResId defaults to -1, so a call that gives only the trailing onBack lambda resolves to this
 * overload and shows no title.
 */
@Composable
fun TopAppBarSimplified(
    modifier: Modifier = Modifier,
    @StringRes titleResId: Int = -1,
    actions: @Composable RowScope.() -> Unit = {},
    onBack: () -> Unit
) {
    // return@TopAppBar exits only the title lambda, so a -1 id leaves the title slot empty instead
    // of calling stringResource with an invalid id.
    TopAppBar(
        title = {
            // -1 means no title
            if (titleResId == -1) return@TopAppBar
            Text(text = stringResource(titleResId))
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onBack) {
                // The auto-mirrored arrow flips to point the other way in right-to-left layouts.
                Icon(
                    Icons.AutoMirrored.Default.ArrowBack,
                    contentDescription = "Back Arrow"
                )

            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.onPrimaryContainer
        )
    )
}


/**
 * title has no default, so any call that passes a String title picks this overload.
 */
@Composable
fun TopAppBarSimplified(
    modifier: Modifier = Modifier,
    title: String,
    onTitleClick: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    onBack: () -> Unit
) {
    // The click target is only the Text's own bounds, and a long title is cut to one line with an
    // ellipsis. The modifier is still clickable when onTitleClick keeps its no-op default.
    TopAppBar(
        title = {
            Text(
                text = title, modifier = Modifier.clickable(onClick = onTitleClick),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(
                    Icons.AutoMirrored.Default.ArrowBack,
                    contentDescription = "Back Arrow"
                )

            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.onPrimaryContainer
        )
    )
}
