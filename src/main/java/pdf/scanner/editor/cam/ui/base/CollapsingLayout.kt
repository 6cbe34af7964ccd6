/*
 * Shows a header above a body and slides the header out of view as nested content scrolls up,
 * bringing it back once the body has scrolled to its start. A shared scrollOffset, kept between
 * minus the measured header height and zero, moves both boxes: the header shifts by it, and the
 * body sits at the header height plus it. A NestedScrollConnection changes the offset before the
 * child scrolls on upward drags and after the child scrolls on leftover downward drags.
 * calculateOffset clamps each change and reports how much was consumed.
 */
package pdf.scanner.editor.cam.ui.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

@Composable
fun CollapsingLayout(
    modifier: Modifier = Modifier,
    isCollapsible: Boolean,
    topModifier: Modifier = Modifier,
    topCollapsing: @Composable BoxScope.() -> Unit,
    bodyModifier: Modifier = Modifier,
    bodyContent: @Composable ColumnScope.() -> Unit
) {
    // Measured header height in pixels; it stays 0 until onSizeChanged runs, so nothing collapses
    // before the first layout.
    val collapsingTopHeight = remember { mutableFloatStateOf(0f) }
    // Header shift in pixels: 0 when the header is fully shown, minus the header height when it is
    // fully hidden.
    val scrollOffset = remember { mutableFloatStateOf(0f) }

    // Scrolling up collapses the top part first; scrolling down expands it after the body has scrolled.
    val connection = remember(isCollapsible) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                return if (isCollapsible && available.y < 0) {
                    // Already fully collapsed, so the whole upward delta is left for the child to
                    // scroll.
                    if (scrollOffset.floatValue == -collapsingTopHeight.floatValue) {
                        return Offset.Zero
                    }

                    // Takes only what still fits: with height 200, offset -150 and y -80, the
                    // offset becomes -200, -50 is consumed and the child gets the remaining -30.
                    calculateOffset(scrollOffset, collapsingTopHeight, available.y)
                } else {
                    Offset.Zero
                }
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // This runs after the child, so a positive available.y means the child is at its
                // top and the rest can expand the header.
                return if (available.y > 0f) {
                    if (scrollOffset.floatValue == 0f) {
                        return Offset.Zero
                    }
                    calculateOffset(scrollOffset, collapsingTopHeight, available.y)
                } else {
                    Offset.Zero
                }
            }
        }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(connection),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = topModifier
                .zIndex(1f)
                .onSizeChanged { size ->
                    collapsingTopHeight.floatValue = size.height.toFloat()
                }
                .offset {
                    IntOffset(0, if (isCollapsible) scrollOffset.floatValue.roundToInt() else 0)
                },
        ) {
            topCollapsing.invoke(this)
        }

        // Keeps the body's top edge at the header's visible bottom: height 200 and offset -50 put
        // it 150 px down.
        Column(modifier = bodyModifier.offset {
            IntOffset(
                0, if (isCollapsible) {
                    (collapsingTopHeight.floatValue + scrollOffset.floatValue).roundToInt()
                } else {
                    0
                }
            )
        }) {
            bodyContent.invoke(this)
        }
    }
}

private fun calculateOffset(
    scrollOffset: MutableFloatState,
    collapsingTopHeight: MutableFloatState,
    y: Float
): Offset {
    val oldHeight = scrollOffset.floatValue
    // The clamp keeps the offset within minus the height and zero, and the returned difference
    // tells nested scrolling how much was used.
    val newHeight = (oldHeight + y).coerceIn(-collapsingTopHeight.floatValue, 0f)

    scrollOffset.floatValue = newHeight

    return Offset(0f, newHeight - oldHeight)
}
