/*
 * Provides the shared editor top bar, with a title, a back arrow and one text action on the right.
 * Back and action taps are passed to the two callbacks. Only the action button depends on
 * isEnabled; the back arrow can always be tapped.
 */
package pdf.scanner.editor.cam.feature.common.components

import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.core.ui.components.ActionTextButton

@Composable
fun EditorTopBar(
    label: String,
    actionLabel: String,
    onBack: () -> Unit,
    onActionClick: () -> Unit,
    isEnabled: Boolean = true,
) {
    // Colors come from the theme: the title uses onSecondary, the action text uses secondary, and
    // the bar uses onPrimaryContainer. The bar's look therefore changes with the app's color
    // scheme.
    TopAppBar(
        title = {
            Text(
                text = label,
                color = MaterialTheme.colorScheme.onSecondary,
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBack,
            ) {
                // The auto-mirrored arrow flips to point right in right-to-left layouts. The fixed
                // "Back" description is what screen readers announce.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                )
            }
        },
        actions = {
            ActionTextButton(
                modifier = Modifier.padding(end = 5.dp),
                text = actionLabel,
                textColor = MaterialTheme.colorScheme.secondary,
                enabled = isEnabled,
                onClick = onActionClick,
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.onPrimaryContainer,
        ),
    )
}
