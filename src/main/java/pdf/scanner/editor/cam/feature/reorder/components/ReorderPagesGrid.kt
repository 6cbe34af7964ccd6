/*
 * Shows a document's pages as a three-column grid, under a full-width hint, in which tiles can be
 * long-pressed and dragged into a new order. ReorderGridPages keeps a remembered copy of the page
 * list, reports each drag move to onSwap and builds one GridPage per page. Each GridPage requests
 * its thumbnail through onLoad, passing a setter for the caller to fill, and calls onLoad again
 * with null when it goes away. Loaded thumbnails fade in, and each tile carries a page-number
 * badge.
 */
package pdf.scanner.editor.cam.feature.reorder.components

import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage

import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageId

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyGridState

@Composable
fun ReorderGridPages(
    modifier: Modifier,
    pages: List<PageId>,
    onSwap: (fromIndex: Int, toIndex: Int) -> Unit,
    onLoad: ((PageId, store: (suspend (BytesImagePage) -> Unit)?) -> Unit)
) {
    // The copy is rebuilt whenever a new pages list arrives, and nothing here writes to it, so the
    // shown order changes only when the caller passes a new list.
    val itemsState = remember(pages) { mutableStateOf(pages) }
    val items = itemsState.value
    val view = LocalView.current

    val lazyGridState = rememberLazyGridState()
    // For example, dragging the first page over the second gives grid indices 1 and 2, which reach
    // onSwap as 0 and 1.
    val reorderableLazyGridState =
        rememberReorderableLazyGridState(lazyGridState) { from, to ->
            // Grid indices are shifted by one because of the header item
            onSwap(from.index - 1, to.index - 1)
        }

    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier,
        state = lazyGridState,
        contentPadding = PaddingValues(15.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {

        // The header spans all three columns and takes grid index 0, which is the cause of the
        // offset applied in the drag callback.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Text(
                text = "Long press editing pages",
                modifier = Modifier.fillMaxWidth(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Thin,
                textAlign = TextAlign.Center,
            )
        }

        // The page value is the key for both the lazy grid and ReorderableItem, so tiles keep
        // their state while moving, and the values must be unique within the list.
        itemsIndexed(items, key = { _, item -> item.value }) { index, item ->
            ReorderableItem(
                reorderableLazyGridState,
                key = item.value,
            ) {
                // The whole tile is the drag handle, so a long press anywhere on it starts a drag,
                // with haptic feedback at the start and the end.
                GridPage(
                    modifier = Modifier.longPressDraggableHandle(
                        onDragStarted = {
                            view.performHapticFeedback(HapticFeedbackConstants.DRAG_START)
                        },
                        onDragStopped = {
                            view.performHapticFeedback(HapticFeedbackConstants.GESTURE_END)
                        }
                    ),
                    index = index,
                    pageId = item,
                    onLoad = onLoad,
                )
            }
        }
    }
}

@Composable
private fun GridPage(
    modifier: Modifier,
    index: Int,
    pageId: PageId,
    onLoad: ((PageId, store: (suspend (BytesImagePage) -> Unit)?) -> Unit)
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(140.dp)
            .clip(RoundedCornerShape(5.dp))
    ) {

        // image is the current value and updateImage is its setter, which is handed to onLoad as
        // the store callback.
        val (image, updateImage) = remember { mutableStateOf<BytesImagePage?>(null) }
        // Keyed on pageId, so a tile that is reused for another page disposes the old request and
        // starts a new one.
        DisposableEffect(pageId) {
            onLoad(pageId, updateImage)
            onDispose {
                if (image != null) updateImage(null)
                // A null store marks the end of the request for this pageId, as opposed to the
                // request made when the effect starts.
                onLoad(pageId, null)
            }
        }

        AnimatedVisibility(
            visible = image != null,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // This second check lets image be used as non-null, and it leaves the content empty
            // while the fade-out plays after the image is cleared.
            if (image != null)
                GlideImage(
                    model = image.background,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    requestBuilderTransform = {
                        it.centerCrop()
                            .skipMemoryCache(true)
                    }
                )
        }

        // The badge shows the position counted from one, so index 0 is labelled 1.
        Text(
            text = "${index + 1}",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .size(
                    width = 30.dp,
                    height = 25.dp
                )
                .background(
                    color = MaterialTheme.colorScheme.primary,
                    shape = RoundedCornerShape(
                        topEnd = 10.dp
                    )
                )
                .wrapContentHeight(Alignment.CenterVertically),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )


    }
}
