/*
 * Draws the reorder screen's bottom action row, with reset, redo, undo and apply controls. The
 * composable holds no state of its own. The caller passes in the canRedo and canUndo flags, and
 * every control just forwards its click to the matching callback.
 */
package pdf.scanner.editor.cam.feature.reorder.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.ActionImageButton
import pdf.scanner.editor.cam.core.ui.components.ActionTextButton

/**
 * The modifier has no default, so the calling screen decides the bar's size and placement.
 */
@Composable
fun ReorderBottomBar(
    modifier: Modifier,
    canRedo: Boolean,
    canUndo: Boolean,
    onReset: () -> Unit,
    onRedo: () -> Unit,
    onUndo: () -> Unit,
    onApply: () -> Unit
) {

    // The Absolute arrangement keeps the left-to-right order reset, redo, undo, apply even in
    // right-to-left layouts.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Absolute.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextButton(onClick = onReset) {
            Text(text = stringResource(R.string.reset), color = MaterialTheme.colorScheme.onSecondary)
        }

        // When canRedo or canUndo is false, the redo and undo icons are only dimmed to half
        // opacity. A tap still calls onRedo or onUndo, so those callbacks must cope when there is
        // nothing to redo or undo.
        ActionImageButton(
            modifier = Modifier.alpha(if (canRedo) 1f else 0.5f),
            size = 48.dp,
            painter = painterResource(R.drawable.ic_modify_redo),
            tint = MaterialTheme.colorScheme.onSecondary,
            onClick = onRedo
        )

        ActionImageButton(
            modifier = Modifier.alpha(if (canUndo) 1f else 0.5f),
            size = 48.dp,
            painter = painterResource(R.drawable.ic_modify_undo),
            tint = MaterialTheme.colorScheme.onSecondary,
            onClick = onUndo
        )

        ActionTextButton(
            modifier = Modifier.padding(end = 5.dp),
            text = stringResource(R.string.apply),
            onClick = onApply
        )
    }
}
