/*
 * Advances a pager one page at a time on a timer while the lifecycle is resumed, wrapping from the
 * last page back to the first. A coroutine loop waits, takes the next index from the pager's
 * current page and animates there. Pausing or disposing cancels the loop, and resuming starts a
 * fresh one, so the timer restarts from zero.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.LifecycleResumeEffect
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AutoScroll(delayMillis: Long, durationMillis: Int, pagerState: PagerState) {
    val coroutineScope = rememberCoroutineScope()
    var currentPage by remember { mutableIntStateOf(0) }

    LifecycleResumeEffect(pagerState) {
        val job = coroutineScope.launch {
            while (true) {
                delay(delayMillis)
                currentPage = pagerState.currentPage + 1
                // The next index comes from the pager's live page, so a manual swipe is followed.
                // With pageCount 3 on page 2, the target 3 is out of range and wraps to 0.
                if (currentPage >= pagerState.pageCount) {
                    currentPage = 0
                }
                try {
                    pagerState.animateScrollToPage(
                        currentPage,
                        animationSpec = tween(
                            durationMillis = durationMillis,
                            easing = FastOutSlowInEasing
                        )
                    )
                } catch (e: Exception) {
                    // A failed scroll is skipped; the next tick tries again.
                }
            }
        }
        onPauseOrDispose {
            job.cancel()
        }
    }
}
