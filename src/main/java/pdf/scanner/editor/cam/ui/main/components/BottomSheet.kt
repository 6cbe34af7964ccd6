/*
 * Renders a Material 3 modal bottom sheet that holds one row per Cell, in array order, chosen by
 * the cell's kind. All tappable rows share one select lambda, which reports the cell's id to the
 * caller and then calls onDismiss, so the caller learns the choice before the dismissal request.
 * The function keeps no state of its own. It stays on screen for as long as the caller keeps
 * passing visible = true.
 */
package pdf.scanner.editor.cam.ui.main.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Modal sheet listing [cells]. Tapping an item, label or text cell hands its id to [onItemSelected]
 * and then closes the sheet through [onDismiss]; headers, details and dividers only show.
 * Nothing is drawn while [visible] is false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheet(
    visible: Boolean = true,
    cells: Array<out Cell>,
    onItemSelected: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Returning early takes the ModalBottomSheet out of composition. If visible stays true, the
    // sheet is composed again even after onDismiss has run.
    if (!visible) return
    // Material's ModalBottomSheet calls onDismissRequest on swipe-down, scrim tap or back press.
    // These paths reach onDismiss without calling onItemSelected.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // navigationBarsPadding keeps the last row above the system navigation bar, and the extra
        // 16 dp leaves room below the final cell.
        Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 16.dp)) {
            // An empty array gives a sheet with no rows. Duplicate ids are passed through as they
            // are, so the caller cannot tell those cells apart.
            cells.forEach { cell ->
                val select = {
                    onItemSelected(cell.id)
                    onDismiss()
                }
                // Label, Text, Item, Icon and Checked cells use select. Header, Details and
                // Divider get no click handler. Checked draws only its string resource, with
                // Text's spacing and style. In each chain, clickable comes before padding, so the
                // touch target and ripple also cover the padded area.
                when (cell) {
                    is Cell.Header -> Text(
                        text = stringResource(cell.stringId),
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.W600
                    )

                    is Cell.Label -> Text(
                        text = stringResource(cell.stringId),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = select)
                            .padding(horizontal = 20.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.labelLarge
                    )

                    is Cell.Text -> Text(
                        text = cell.text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = select)
                            .padding(horizontal = 20.dp, vertical = 14.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )

                    is Cell.Details -> Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 8.dp)
                    ) {
                        // The unweighted secondary text is measured first at its natural width.
                        // The weighted primary text takes whatever width is left and wraps inside
                        // it, which keeps the secondary text flush right.
                        Text(text = cell.primary, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                        Text(text = cell.secondary, style = MaterialTheme.typography.bodyMedium)
                    }

                    is Cell.Item -> Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = select)
                            .padding(horizontal = 20.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The Item icon is fixed at 24 dp and has a null content description, so
                        // accessibility services read the row by its text alone.
                        Icon(
                            painter = painterResource(cell.drawableId),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                        // The 16 dp start padding is the only gap between the icon and its label.
                        Text(
                            text = stringResource(cell.stringId),
                            modifier = Modifier.padding(start = 16.dp),
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }

                    is Cell.Icon -> Icon(
                        painter = painterResource(cell.drawableId),
                        contentDescription = null,
                        modifier = Modifier
                            .clickable(onClick = select)
                            .padding(horizontal = 20.dp, vertical = 8.dp)
                    )

                    is Cell.Checked -> Text(
                        text = stringResource(cell.stringId),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = select)
                            .padding(horizontal = 20.dp, vertical = 14.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )

                    is Cell.Divider -> HorizontalDivider()
                }
            }
        }
    }
}
