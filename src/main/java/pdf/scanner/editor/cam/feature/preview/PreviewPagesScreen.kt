/*
 * Shows the document's pages as a vertical lazy list that can be pinch-zoomed, panned, tapped and
 * scrolled with a side scrollbar. It first sends a request sized to the viewport in pixels. Each
 * visible row then registers a setter through a page event, so a page image can be pushed into it
 * later, and withdraws that setter when it leaves composition. The zoom and drag handlers share
 * one scale and two offset float states, which a graphics layer on the list applies. A tap or a
 * scroll back to the first page drives the bars callback, and while the scrollbar is being dragged
 * both gesture handlers are removed.
 */
package pdf.scanner.editor.cam.feature.preview

import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.feature.common.components.BackgroundComponent
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageEvent
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.preview.components.ScrollBar

/**
 * Preview Pager Component
 * Displays a scrollable list of pages that can be zoomed and dragged.
 */
@Composable
fun PreviewPagerComponent(
    modifier: Modifier,
    pageToScroll: Int,
    pages: List<PageId>,
    blankPageSize: DpSize,
    onEvent: (BaseEvent) -> Unit,
    toggleBars: (Boolean?) -> Unit
) {
    BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.CenterEnd) {

        val density = LocalDensity.current
        // Keyed on Unit, so the load request goes out once per entry into composition, with the
        // constraint size taken at that moment.
        LaunchedEffect(Unit) {
            onEvent(
                PageEvent.LoadPages(
                    width = density.run { maxWidth.roundToPx() },
                    height = density.run { maxHeight.roundToPx() },
                    density = density.density
                )
            )
        }

        val isZoomed = remember { mutableStateOf(false) }
        val isScrollbarDragging = remember { mutableStateOf(false) }
        val scale = remember { mutableFloatStateOf(1f) }
        val offsetX = remember { mutableFloatStateOf(0f) }
        val offsetY = remember { mutableFloatStateOf(0f) }

        val listState = rememberLazyListState()
        // derivedStateOf only reports a change when the boolean flips, not on every change of the
        // first visible index while scrolling.
        val isAtFirstItem = remember { derivedStateOf { listState.firstVisibleItemIndex == 0 } }

        // Restarts only when the list moves onto or off the first item, so the bars are shown or
        // hidden once per crossing.
        LaunchedEffect(isAtFirstItem.value) {
            syncPageBars(toggleBars, isAtFirstItem)
        }
        // Also runs on first composition, so the list opens at pageToScroll; a later change of the
        // value scrolls again.
        LaunchedEffect(pageToScroll) {
            listState.scrollToItem(pageToScroll)
        }

        val pageWidth = with(LocalDensity.current) { maxWidth.toPx() }
        val pageHeight = with(LocalDensity.current) { maxHeight.toPx() }


        // Dropping to a bare Modifier during a scrollbar drag removes both gesture handlers and
        // the layer transform for as long as the drag lasts.
        val interactionModifier = if (isScrollbarDragging.value) {
            Modifier
        } else {
            Modifier
                .pointerInput(Unit) {
                    // The zoom handler sits before graphicsLayer and the drag handler after it, so
                    // the two receive pointer positions in different coordinate spaces.
                    handlePageZoom(
                        pageWidth = pageWidth,
                        pageHeight = pageHeight,
                        scale = scale,
                        offsetX = offsetX,
                        offsetY = offsetY,
                        isZoomed = isZoomed
                    )
                }
                .graphicsLayer(
                    scaleX = scale.floatValue,
                    scaleY = scale.floatValue,
                    translationX = offsetX.floatValue,
                    translationY = offsetY.floatValue
                )
                .pointerInput(Unit) {
                    handlePageDrag(
                        scale = scale,
                        offsetX = offsetX,
                        offsetY = offsetY,
                        isZoomed = isZoomed,
                        isScrollbarDragging = isScrollbarDragging,
                        toggleBars = toggleBars
                    )
                }
        }


        LazyColumn(
            modifier = Modifier.fillMaxSize().then(interactionModifier),
            state = listState,
            userScrollEnabled = !isZoomed.value || !isScrollbarDragging.value
        ) {
            itemsIndexed(
                items = pages,
                key = { _, id -> id.value }
            ) { index, _ ->
                OverlayViewPage(
                    modifier = Modifier.fillMaxSize(),
                    position = index,
                    onEvent = onEvent,
                    blankPageSize = blankPageSize
                )
            }
        }
        ScrollBar(
            modifier = Modifier
                .width(65.dp)
                .fillMaxHeight(),
            lazyListState = listState,
            screenHeight = pageHeight,
            onScrolling = { isDragging ->
                isScrollbarDragging.value = isDragging
            },
        )
    }
}

@Composable
private fun OverlayViewPage(
    modifier: Modifier,
    position: Int,
    blankPageSize: DpSize,
    onEvent: (PageEvent) -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The state's setter is handed out as the loader, so the page loading code can fill this
        // row without knowing about Compose.
        val (page, updatePage) = remember { mutableStateOf<BytesImagePage?>(null) }
        // Lets onDispose read the latest page instead of the null captured when the effect
        // started.
        val currentPage = rememberUpdatedState(page)
        // Keyed on position: a new index first disposes the old registration, then registers again
        // for the new page.
        DisposableEffect(position) {
            onEvent(
                PageEvent.LoadPage(pageId = PageId(position), loader = updatePage)
            )
            onDispose {
                // Clears a page that was already loaded before the row's loader is withdrawn with
                // a null loader.
                if (currentPage.value != null) updatePage(null)
                onEvent(PageEvent.LoadPage(pageId = PageId(position), loader = null))
            }
        }
        // Until the bytes arrive, a spacer of blankPageSize holds the row's height, so the list
        // layout stays steady while pages load.
        if (page == null) {
            Spacer(modifier = Modifier.size(blankPageSize))
        } else {
            BackgroundComponent(
                modifier = Modifier
                    .border(width = 1.dp, color = Color.LightGray)
                    .align(Alignment.Center),
                image = page
            )
        }
    }
}

/**
 * The bars show while the first page is at the top and hide once the list has scrolled past it.
 */
private fun syncPageBars(toggleBars: (Boolean?) -> Unit, isAtFirstItem: State<Boolean>) {
    toggleBars(isAtFirstItem.value)
}

/**
 * Two-finger pinch zooms the pages between 1x and [MAX_ZOOM] and pans them, keeping the scaled
 * content over the viewport. Single-finger gestures are left to the list and [handlePageDrag].
 */
private suspend fun PointerInputScope.handlePageZoom(
    pageWidth: Float,
    pageHeight: Float,
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    isZoomed: MutableState<Boolean>,
) {
    // awaitFirstDown ignores consumption, so a pinch is still seen when another handler has
    // already taken the first touch.
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false)
        do {
            val event = awaitPointerEvent()
            // In a do-while, continue jumps to the while test, so single-finger events skip the
            // zoom math without ending the gesture.
            if (event.changes.count { it.pressed } < 2) continue
            val zoom = event.calculateZoom()
            val pan = event.calculatePan()
            // A pinch factor multiplies the current scale and is then clamped, for example 3.5
            // times 1.5 gives 5.25, which becomes MAX_ZOOM, 4.
            scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, MAX_ZOOM)
            // A page scaled by s around its centre may move by half the extra size each way.
            val maxX = pageWidth * (scale.floatValue - 1f) / 2f
            // With pageWidth 1000 and scale 2, maxX is 500, so the offset stays within -500 to
            // 500; at scale 1 both bounds are 0, which re-centres the page.
            val maxY = pageHeight * (scale.floatValue - 1f) / 2f
            offsetX.floatValue = (offsetX.floatValue + pan.x).coerceIn(-maxX, maxX)
            offsetY.floatValue = (offsetY.floatValue + pan.y).coerceIn(-maxY, maxY)
            isZoomed.value = scale.floatValue > 1f
            // Consuming every change keeps the pinch from also scrolling the list.
            event.changes.forEach { it.consume() }
        } while (event.changes.any { it.pressed })
    }
}

/**
 * One finger: a tap toggles the bars; while zoomed, a drag moves the zoomed pages. Nothing is
 * handled while the scrollbar is dragged.
 */
private suspend fun PointerInputScope.handlePageDrag(
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    isZoomed: MutableState<Boolean>,
    isScrollbarDragging: MutableState<Boolean>,
    toggleBars: (Boolean?) -> Unit,
) {
    awaitEachGesture {
        // down.id identifies the one finger followed below; other fingers only set multiTouch.
        val down = awaitFirstDown(requireUnconsumed = false)
        var moved = 0f
        var multiTouch = false
        do {
            val event = awaitPointerEvent()
            if (event.changes.count { it.pressed } > 1) multiTouch = true
            // If that finger is missing from the event, the loop ends early, and the tap test
            // still runs with what was gathered.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            val delta = change.positionChange()
            // Path length is added up, so a finger that moves out and comes back still counts as
            // moved.
            moved += delta.getDistance()
            if (isZoomed.value && !isScrollbarDragging.value && !multiTouch) {
                // The bounds use this pointer-input node's own size in pixels, with the same
                // half-extra-size rule as the pinch.
                val maxX = size.width * (scale.floatValue - 1f) / 2f
                val maxY = size.height * (scale.floatValue - 1f) / 2f
                offsetX.floatValue = (offsetX.floatValue + delta.x).coerceIn(-maxX, maxX)
                offsetY.floatValue = (offsetY.floatValue + delta.y).coerceIn(-maxY, maxY)
                // The move is consumed only while zoomed, so at scale 1 a single-finger drag still
                // reaches the list as a scroll.
                change.consume()
            }
        } while (change.pressed)
        // A tap is one finger whose total path stayed under the touch slop, with no scrollbar drag
        // in progress.
        if (!multiTouch && moved < viewConfiguration.touchSlop && !isScrollbarDragging.value) {
            // Passes null instead of a visibility value.
            toggleBars(null)
        }
    }
}

/**
 * Upper bound for the pinch scale; the lower bound, 1, appears inline in the zoom clamp.
 */
private const val MAX_ZOOM = 4f

