/*
 * Shows an array of action items as a scrolling three-column grid of fixed-size buttons. Each
 * button draws the item's image and label from resource ids and passes the item's id back to
 * onClick when tapped.
 */
package pdf.scanner.editor.cam.ui.main.action

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.ui.main.components.Cell

@Composable
fun ActionsContent(
    modifier: Modifier = Modifier,
    items: Array<Cell.Item>,
    onClick: (Int) -> Unit,
) {
    // Three equal columns with 5.dp gaps between cells in both directions, plus 3.dp padding
    // around the grid content.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier,
        contentPadding = PaddingValues(3.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),

        ) {
        // Item ids are the lazy grid's keys, so they must be unique within the array, as the grid
        // throws on duplicate keys.
        items(items = items, key = { item -> item.id }) { item ->
            ActionButton(
                modifier = Modifier.size(width = 80.dp, height = 110.dp),
                painter = painterResource(id = item.drawableId),
                text = stringResource(id = item.stringId),
                onClick = { onClick(item.id) },
            )
        }
    }
}
