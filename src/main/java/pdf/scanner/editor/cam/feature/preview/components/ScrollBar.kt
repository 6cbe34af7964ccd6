/*
 * Draws a draggable thumb, labelled with the current page number, over a list driven by a
 * LazyListState, and turns drags on the thumb into list scrolls. A derived state recomputes the
 * thumb's top offset from the list layout. While doing so it also writes the page number and the
 * maximum scroll distance into remembered state, which the drawing and touch code read. Each
 * change of the offset shows the bar again and restarts a two-second hide timer. A touch that
 * lands on the thumb takes over the gesture, and finger movement is scaled by the
 * content-to-screen ratio before the list scrolls.
 */
package pdf.scanner.editor.cam.feature.preview.components

import android.view.MotionEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

private const val TAG = "ScrollBar"
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ScrollBar(
    modifier: Modifier,
    lazyListState: LazyListState,
    visible: Boolean = true,
    thumbColor: Color = Color.LightGray,
    scrollBarWidth: Float = with(LocalDensity.current) { 65.dp.toPx() },
    scrollBarHeight: Float = with(LocalDensity.current) { 45.dp.toPx() },
    screenHeight: Float,
    onScrolling: (Boolean) -> Unit,
) {

    // Estimates total content height by assuming every item is as tall as the first visible one,
    // so lists with mixed item heights get an approximate thumb position. For example, 10 items of
    // 100px with spacing 8 and no padding give 1000 + 72 = 1072.
    fun calculateTopOffset(
        state: LazyListState,
        screenHeight: Float,
        scrollBarHeight: Float,
        scrollMaxHeight: MutableFloatState,
        pageNumber: MutableIntState
    ): Float {
        val layoutInfo = state.layoutInfo
        // With no visible items the height is 0, leaving only padding and spacing in the totals.
        val firstItemHeight = layoutInfo.visibleItemsInfo.firstOrNull()?.size?.toFloat() ?: 0f
        val totalContentHeight =
            layoutInfo.totalItemsCount * firstItemHeight +
                    layoutInfo.beforeContentPadding +
                    layoutInfo.afterContentPadding +
                    layoutInfo.mainAxisItemSpacing * (layoutInfo.totalItemsCount - 1)
        // Example: index 3 with an in-item offset of 20 and spacing 8 gives 3 * 108 + 20 = 344px
        // scrolled.
        val scrollOffset = state.firstVisibleItemIndex * (firstItemHeight + layoutInfo.mainAxisItemSpacing) +
                state.firstVisibleItemScrollOffset

        // This is shared with ACTION_MOVE, which uses it to convert finger movement into scroll
        // distance. With a 500px viewport it is 1072 - 500 = 572.
        scrollMaxHeight.floatValue =  totalContentHeight - (layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset)
        // Progress is clamped to 0..1 so the thumb stays on its track; 344 / 572 is about 0.60.
        val scrollProgress = (scrollOffset / scrollMaxHeight.floatValue)
            .coerceIn(0f, 1f)


        // The page number shown is the item closest to the middle of the viewport
        val viewportCenter = layoutInfo.viewportStartOffset + (layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset) / 2
        // minByOrNull returns null for an empty visible list, so the index falls back to 0 and the
        // label shows page 1.
        val centerItem = state.layoutInfo.visibleItemsInfo.minByOrNull {
            val center = it.offset + it.size / 2
            abs(center - viewportCenter)
        }
        val centerIndex = centerItem?.index ?: 0

        pageNumber.intValue = centerIndex + 1

        // The thumb travels from 0 to screenHeight - scrollBarHeight, so its bottom edge stops at
        // screenHeight. With 1000 and 135 this gives 865 * 0.60, about 520.
        return (screenHeight - scrollBarHeight) * scrollProgress
    }


    val pageNumber = remember { mutableIntStateOf(1) }

    val scrollMaxHeight = remember { mutableFloatStateOf(1f) }

    // derivedStateOf re-runs when the layout or scroll position read inside the calculation
    // changes. The remember keys rebuild it for a new state object or screen height.
    val topOffset by remember(lazyListState, screenHeight) {
        derivedStateOf {
            calculateTopOffset(
                lazyListState,
                screenHeight,
                scrollBarHeight,
                scrollMaxHeight,
                pageNumber
            )
        }
    }

    val coroutineScope = rememberCoroutineScope()

    // Starts shown, and resets to shown when a different lazyListState is passed.
    var isShownScrollBar by remember(lazyListState) { mutableStateOf(true) }
    if (visible) {
        var disposeJob by remember { mutableStateOf<Job?>(null) }
        // Every change of topOffset disposes the previous effect. Its onDispose replaces any
        // pending timer, and the new effect shows the bar. As a result, the bar hides about two
        // seconds after the last offset change.
        DisposableEffect(topOffset) {

            isShownScrollBar = true

            // Hide the scroll bar 2 seconds after scrolling stops
            onDispose {
                // Cancelling the older timer keeps it from hiding the bar in the middle of a
                // scroll.
                disposeJob?.let{
                    if (it.isActive){
                        it.cancel()
                    }
                }

                disposeJob = coroutineScope.launch {
                    delay(2000)
                    isShownScrollBar = false
                }
            }

        }
    }

    val textMeasurer = rememberTextMeasurer()
    val textStyle = TextStyle(color = Color.Black, fontSize = 26.sp)

    val cornerRadius = with(LocalDensity.current) { CornerRadius(5.dp.toPx(), 5.dp.toPx()) }

    var isDragging by remember { mutableStateOf(false) }
    val lastTouchY = remember { mutableFloatStateOf(0f) }
    
    AnimatedVisibility(
        visible && isShownScrollBar,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // Extra touch margin around the thumb
        val offset2 = with(LocalDensity.current) { 20.dp.toPx() }
        Canvas(
            modifier =  modifier.pointerInteropFilter {
                when(it.action){
                    MotionEvent.ACTION_DOWN -> {
                        // The x range runs from -offset2 to scrollBarWidth + offset2, measured
                        // from the Canvas's left edge.
                        val condition1 = it.x in (-offset2) .. (-offset2 + scrollBarWidth) + (2 * offset2)
                        // The y range runs from topOffset - offset2 to topOffset + scrollBarHeight
                        // + offset2, so the thumb gets a 20dp touch margin above and below.
                        val condition2 = it.y in (topOffset - offset2) .. (topOffset - offset2 + scrollBarHeight) + (2 * offset2)
                        isDragging = condition1 && condition2
                        if (isDragging){
                            lastTouchY.floatValue = it.y
                        }
                        onScrolling(isDragging)
                        // Returning false for a press that misses the thumb leaves the touch
                        // unconsumed by this filter.
                        isDragging
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dy = it.y - lastTouchY.floatValue
                        lastTouchY.floatValue = it.y
                        // Example: a 10px finger move with scrollMaxHeight 572 and screenHeight
                        // 1000 scrolls the list 5.72px.
                        val alphaY = dy * scrollMaxHeight.floatValue / screenHeight
                        // scrollBy suspends, so each move event launches its own coroutine.
                        coroutineScope.launch {
                            lazyListState.scrollBy(alphaY)
                        }
                        true
                    }
                    MotionEvent.ACTION_UP -> {
                        isDragging = false
                        onScrolling(false)
                        false
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        isDragging = false
                        onScrolling(false)
                        true
                    }


                    else -> false
                }
            }
        ){


            // The thumb is drawn against the Canvas's right edge, at the derived top offset.
            drawRoundRect(
                color = thumbColor,
                topLeft = Offset(
                    this.size.width - scrollBarWidth,
                    topOffset
                ),
                size = Size(scrollBarWidth, scrollBarHeight),
                cornerRadius = cornerRadius
            )

            // The page number is read inside the draw scope, so a change in page redraws the
            // label.
            val textLayoutResult = textMeasurer.measure(
                text = pageNumber.intValue.toString(),
                style = textStyle
            )

            val rectTopLeft= Offset(size.width - scrollBarWidth, topOffset)
            // Centres the label within the thumb on both axes.
            val textX = rectTopLeft.x + (scrollBarWidth - textLayoutResult.size.width) / 2
            val textY = rectTopLeft.y + (scrollBarHeight - textLayoutResult.size.height) / 2

            drawText(textLayoutResult = textLayoutResult, topLeft = Offset(textX,textY))

        }
    }


}
