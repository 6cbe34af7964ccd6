/*
 * Shows a list of PDF files: a spinner while loading, a keyed lazy list of rows when there are
 * items, and otherwise the caller's empty content. Tapping a row sends an edit event. A row's menu
 * button stores its entity in local state, which opens a bottom sheet whose numeric codes map to
 * edit, preview, share, rename and delete events. Choosing rename moves the entity into a second
 * state slot that shows a rename dialog, and the dialog forwards the new name as a document event.
 * A standalone empty-state layout is also provided.
 */
package pdf.scanner.editor.cam.ui.main.myfiles.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.accentColor
import pdf.scanner.editor.cam.core.ui.theme.hintColor
import pdf.scanner.editor.cam.ui.main.MainEvent
import pdf.scanner.editor.cam.ui.main.PreviewDocument
import pdf.scanner.editor.cam.ui.main.components.BottomSheet
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.main.myfiles.DocumentEvent
import pdf.scanner.editor.cam.ui.store.FileItem
import pdf.scanner.editor.storage.entity.PdfEntity

@Composable
fun FilesListingScreen(
    values: PaddingValues = PaddingValues(bottom = 96.dp),
    itemsList: List<FileItem>,
    isLoading: Boolean,
    onMainEvent: (MainEvent) -> Unit,
    onDocumentEvent: (DocumentEvent) -> Unit,
    emptyContent: @Composable () -> Unit,
) {

    // Each state holds the entity whose dialog or sheet is open, and null means closed; plain
    // remember keeps them across recompositions but not across configuration changes.
    val renameState = remember { mutableStateOf<PdfEntity?>(null) }
    val menuState = remember { mutableStateOf<PdfEntity?>(null) }

    when {
        // Loading wins over data, so a non-empty list stays hidden while isLoading is true.
        isLoading -> FilesListingProgressIndicator()
        itemsList.isNotEmpty() -> FilesListContent(
            itemsList = itemsList,
            onItemClick = {
                onMainEvent(MainEvent.EditDocument(it.id))
            },
            onMenuClick = {
                menuState.value = it
            },
            contentPadding = values,
        )

        else -> emptyContent()
    }

    // The dialog is composed only while renameState is non-null; confirm reports the original
    // entity plus the new name, and only onDismiss resets the state.
    renameState.value?.let {
        RenameItemDialog(
            name = it.name,
            onConfirm = { newName ->
                onDocumentEvent(DocumentEvent.Rename(it, newName))
            },
            onDismiss = {
                renameState.value = null
            },
        )
    }

    // The codes, not the position in the array, decide the action; for example, the second cell
    // carries code 14, which is preview. The sheet stays open until its onDismiss clears
    // menuState.
    menuState.value?.let {
        // Menu codes: 10 edit, 11 share, 12 rename, 13 delete, 14 viewer
        BottomSheet(
            cells = arrayOf(
                Cell.Item(10, R.drawable.ic_edit_black, R.string.action_edit),
                Cell.Item(14, R.drawable.ic_eye, R.string.title_viewer),
                Cell.Item(11, R.drawable.ic_share_black, R.string.action_share),
                Cell.Item(12, R.drawable.ic_rename_black, R.string.action_rename),
                Cell.Item(13, R.drawable.ic_delete_black, R.string.action_delete),
            ),
            onItemSelected = { code ->
                when (code) {
                    10 -> {
                        // Same event as tapping the row itself.
                        onMainEvent(MainEvent.EditDocument(it.id))
                    }
                    11 -> {
                        onMainEvent(MainEvent.ShareDocument(it))
                    }
                    12 -> {
                        // Rename is not performed here; handing the entity to renameState makes
                        // the rename dialog appear.
                        renameState.value = it
                    }
                    13 -> {
                        onDocumentEvent(DocumentEvent.Delete(it))
                    }
                    14 -> {
                        // Preview goes through onMainEvent like edit and share, keyed only by the
                        // entity id.
                        onMainEvent(PreviewDocument(it.id))
                    }
                }
            },
            onDismiss = {
                menuState.value = null
            },
        )
    }
}

@Composable
fun FilesListContent(
    contentPadding: PaddingValues,
    itemsList: List<FileItem>,
    onItemClick: (PdfEntity) -> Unit,
    onMenuClick: (PdfEntity) -> Unit,
) {
    // The column fills the screen so the lazy list below gets the full height.
    Column(modifier = Modifier.fillMaxSize()) {
        val listState = rememberLazyListState()

        // Scroll back to the top whenever the list changes
        LaunchedEffect(itemsList) {
            // The effect also runs on first composition, and it restarts only when itemsList is
            // not equal to the previous list, because Kotlin lists compare by content; a new list
            // with the same items does not scroll.
            listState.animateScrollToItem(0)
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxWidth(),
            state = listState,
            contentPadding = contentPadding,
        ) {
            // Keying by pdfEntity.id lets animateItem follow rows when items move, are added or
            // are removed; ids must be unique, because LazyColumn rejects duplicate keys.
            items(itemsList, key = { it.pdfEntity.id }) {
                FileListItem(
                    modifier = Modifier.animateItem(),
                    item = it,
                    onItemClick = onItemClick,
                    onMenuClick = onMenuClick,
                )
            }
        }
    }
}

@Composable
fun FilesListingProgressIndicator() {
    // The spinner is fixed at 36dp and centered in the whole available area.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(36.dp),
            color = accentColor,
            strokeWidth = 3.6.dp,
        )
    }
}

@Composable
fun FilesListingEmptyContent(
    hintScope: @Composable ColumnScope.() -> Unit) {
    // Arrangement.Bottom stacks the image, hint and arrow against the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(PaddingValues(horizontal = 16.dp)),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.main_empty_view),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 40.dp)
                .fillMaxWidth(.7f),
        )

        // Caller content runs in ColumnScope, so it can use align and weight, and it sits between
        // the image and the hint text.
        hintScope()

        // The size takes the dimension's raw number as sp, so a dimension of 14dp gives 14sp text.
        Text(
            text = stringResource(R.string.label_home_hint),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp),
            color = hintColor,
            fontSize = dimensionResource(R.dimen.hint_description_size).value.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )

        // align(End) overrides the column's centering, so the arrow sits at the right, 62dp in
        // from the edge.
        Image(
            painter = painterResource(R.drawable.main_screen_empty_arrow_2),
            contentDescription = stringResource(R.string.label_scan),
            modifier = Modifier
                .align(Alignment.End)
                .padding(end = 62.dp, bottom = 32.dp),
        )
    }
}
