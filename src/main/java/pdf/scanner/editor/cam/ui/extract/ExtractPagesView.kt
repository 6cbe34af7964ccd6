/*
 * Shows a PDF's pages in a three-column grid, lets the user toggle pages on and off, and hands the
 * chosen ones to the caller. On first composition the document is opened only to read its page
 * count, and one unselected ExtractPageState is built per page index. That list is then published
 * to the pages state on the main thread. Each tap swaps the tapped entry for a copy with
 * isSelected flipped, and the Extract button passes the selected subset to extractCallback.
 * backCallback is wired only to the navigation icon.
 */
package pdf.scanner.editor.cam.ui.extract

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dagger.hilt.EntryPoints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableList
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.cam.render.PdfiumRenderer
import pdf.scanner.editor.storage.entity.PdfEntity

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExtractPagesView(
    file: PdfEntity,
    backCallback: () -> Unit,
    extractCallback: (List<ExtractPageState>) -> Unit
) {
    // Every update assigns a fresh list rather than changing the held one, so the state sees a new
    // value and the grid and button recompose.
    val pages = remember { mutableStateOf(listOf<ExtractPageState>()) }
    // The executor thread uses this composition-bound scope to hop back to Main; if the view
    // leaves composition first, the scope is cancelled and neither the list nor the toast is
    // delivered.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Runs once when the view enters composition. The page list is built on the PDF render
    // executor, not the main thread. Any exception, for example a wrong password or a missing file,
    // is reported with a toast. In that case the grid stays empty and Extract stays disabled.
    LaunchedEffect(Unit) {
        Parallel.PDF_RENDER_THREAD.execute {
            try {
                // The Hilt entry point is fetched from the application context to reach
                // filesManager, which resolves the entity to its file on disk.
                val entryPoint = EntryPoints.get(
                    context.applicationContext,
                    NightHiltEntryPoint::class.java
                )
                val pagesList = mutableListOf<ExtractPageState>()
                // The renderer is opened with the entity's stored password only to read pageCount;
                // use closes it after the loop, also when an exception is thrown.
                PdfiumRenderer(
                    context,
                    uri = Uri.fromFile(entryPoint.filesManager.getFile(file)),
                    pwd = file.pwd,
                    dpi = 270
                ).use {
                    val pageCount = it.pageCount
                    // Indices are zero-based: a 4-page document yields entries 0, 1, 2 and 3, all
                    // unselected. A document reporting zero pages gives an empty list without
                    // error.
                    for (i in 0 until pageCount) {
                        pagesList += ExtractPageState(
                            entity = file,
                            enumeratedPage = i,
                            isSelected = false
                        )
                    }
                }
                // pagesList is filled off the main thread, so the state is written only from Main.
                scope.launch(Dispatchers.Main) {
                    pages.value = pagesList.toImmutableList()
                }
            } catch (ignored: Exception) {
                scope.launch(Dispatchers.Main) {
                    Toast.makeText(context, "Could not open the document", Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "Extract Pages")
                },
                navigationIcon = {
                    IconButton(
                        onClick = backCallback
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.round_arrow_back_24),
                            contentDescription = "go back"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.onPrimaryContainer
                )
            )
        },
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = MaterialTheme.colorScheme.background
                    )
                    .padding(paddingValues = paddingValues),
                contentAlignment = Alignment.TopStart
            ) {
                // The 100 dp bottom padding lets the last row scroll clear of the Extract button,
                // which sits over the grid at the bottom of the same Box.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = 16.dp,
                        end = 0.dp,
                        bottom = 100.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.SpaceAround
                ) {
                    // Using the position as key holds because the list order never changes after
                    // loading; only isSelected flips.
                    items(
                        count = pages.value.size,
                        key = { index -> index }
                    ) { index ->
                        val pageState = pages.value[index]
                        ExtractPagesItemView(
                            pageState
                        ) { selected ->
                            val pageIndex = pages.value.indexOfFirst {
                                it.enumeratedPage == selected.enumeratedPage
                            }
                            if (pageIndex != -1) {
                                val updated = pages.value.toMutableList()
                                // Example: tapping unselected page 2 puts a copy with isSelected =
                                // true at position 2, and tapping it again flips it back to false.
                                updated[pageIndex] = pages.value[pageIndex].copy(
                                    isSelected = !pages.value[pageIndex].isSelected
                                )
                                pages.value = updated.toImmutableList()
                            }

                        }
                    }
                }
                // This is a count, not a boolean: with pages 0 and 3 selected it is 2, and any
                // value above 0 enables the button.
                val anySelected = pages.value.count {
                    it.isSelected
                }
                MainRoundedCornerButton(
                    modifier = Modifier
                        .padding(vertical = 30.dp)
                        .align(Alignment.BottomCenter)
                        .defaultMinSize(minWidth = 160.dp),
                    text = stringResource(R.string.extract),
                    enabled = anySelected > 0,
                    onClick = {
                        val selectedPages = pages.value.filter { it.isSelected }
                        if (selectedPages.isNotEmpty()) {
                            // The isNotEmpty check repeats the enabled guard, so the callback
                            // never receives an empty list; the selected pages keep document
                            // order.
                            extractCallback.invoke(selectedPages)
                        }
                    }
                )
            }
        }
    )
}
