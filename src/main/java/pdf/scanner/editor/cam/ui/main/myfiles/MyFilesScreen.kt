/*
 * Shows the user's document list with a sort control and an empty-state hint, fed by a
 * Hilt-provided view model whose state carries the items, a loading flag and the current order.
 * Choosing an entry in the sort sheet builds an Order and sends it back to the view model as a
 * Retrieve event. The sort button label is taken from the order in the state. A screen-view log
 * event is sent to the caller once when the screen enters composition.
 */
package pdf.scanner.editor.cam.ui.main.myfiles

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.domain.Order
import pdf.scanner.editor.cam.ui.main.components.BottomSheet
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.main.myfiles.components.FilesListingEmptyContent
import pdf.scanner.editor.cam.ui.main.myfiles.components.FilesListingScreen

@Composable
fun MyFilesScreen(
    model: MyFliesViewModel = hiltViewModel(),
    onEvent: (BaseEvent) -> Unit
) {
    // Keyed on Unit, so the log event fires once per entry into composition and not on every
    // recomposition.
    LaunchedEffect(Unit) {
        onEvent(BaseEvent.LogEvent(EventDataScope.MyFiles))
    }
    // Collection is tied to the lifecycle, so the state flow is only read while the screen is at
    // least started.
    val state = model.state.collectAsStateWithLifecycle()
    // Plain remember keeps the sheet's visibility across recompositions but not across recreation
    // of the screen.
    val showSheet = remember { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The sort button appears only when there are items, so the sort sheet cannot be opened
        // from the empty state.
        if (state.value.items.isNotEmpty()) SortButton(
            order = state.value.order,
            onClick = { showSheet.value = true }
        )
        // Document actions go straight to the view model, while main events are passed up to the
        // caller through onEvent.
        FilesListingScreen(
            itemsList = state.value.items,
            isLoading = state.value.showProgress,
            onMainEvent = onEvent,
            onDocumentEvent = model::onEvent,
            emptyContent = { MyFilesEmptyContent() }
        )
        // Sort option ids: 20/21 name asc/desc, 22/23 date desc/asc
        if (showSheet.value) BottomSheet(
            cells = arrayOf(
                Cell.Header(-1, R.string.title_sort),
                Cell.Item(20, R.drawable.ic_sort_name_asc, R.string.action_sort_name_asc),
                Cell.Item(21, R.drawable.ic_sort_name_desc, R.string.action_sort_name_desc),
                Cell.Item(22, R.drawable.ic_sort_date_desc, R.string.action_sort_date_desc),
                Cell.Item(23, R.drawable.ic_sort_date_asc, R.string.action_sort_date_asc),
            ),
            onItemSelected = { id ->
                val order = when (id) {
                    // For example, picking id 22 gives Order(false, Date) and sends Retrieve with
                    // it. The header's id -1, or any unlisted id, hits the else branch and returns
                    // without sending anything.
                    20 -> Order(true, Order.Type.Name)
                    21 -> Order(false, Order.Type.Name)
                    22 -> Order(false, Order.Type.Date)
                    23 -> Order(true, Order.Type.Date)
                    else -> return@BottomSheet
                }
                model.onEvent(DocumentEvent.Retrieve(order))
            },
            onDismiss = { showSheet.value = false }
        )
    }
}

@Composable
private fun SortButton(order: Order, onClick: () -> Unit) {
    // The outer padding comes before clickable, so that margin is not touchable. The 5dp padding
    // after it is inside the touch area.
    Row(
        modifier = Modifier
            .padding(
                start = 15.dp, top = 10.dp,
                bottom = 10.dp
            )
            .clickable(onClick = onClick)
            .padding(5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The when is exhaustive over Order.Type and reuses the sheet's strings, so the label
        // matches the entry the user picked.
        val stringId = when (order.type) {
            Order.Type.Date -> if (order.isAsc) R.string.action_sort_date_asc else R.string.action_sort_date_desc
            Order.Type.Name -> if (order.isAsc) R.string.action_sort_name_asc else R.string.action_sort_name_desc
        }
        Text(text = stringResource(stringId))
        // Left without a description because the text beside it already names the action.
        Icon(imageVector = Icons.Filled.KeyboardArrowDown, contentDescription = null)
    }
}

@Composable
internal fun MyFilesEmptyContent() {
    // Passed to FilesListingScreen as its emptyContent, with only the hint text supplied here.
    FilesListingEmptyContent(hintScope = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(horizontal = 20.dp)
        ) {
            Text(text = stringResource(R.string.title_you_didnt_create_anything_yet))
            Spacer(modifier = Modifier.height(10.dp))
            Text(text = stringResource(R.string.desc_you_can_use_scan_button_to_create_new_scan))
        }
    })
}
