/*
 * Two Compose helpers: a full-screen loading overlay and a lifecycle-aware flow collector.
 * ProgressView centers a spinner on a translucent rounded square. CollectAsEffect runs a
 * collection inside a LaunchedEffect that pauses and resumes with the host lifecycle.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

import pdf.scanner.editor.cam.core.ui.theme.accentColor

@Composable
fun ProgressView() {
    // Filling the parent in both directions lets the inner square sit at its center.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .width(100.dp)
                .height(100.dp)
                .drawBehind {
                    // Draws a 20% black rounded rectangle behind the 100dp box. The radius is
                    // 20dp, converted with toPx because draw scopes work in pixels.
                    drawRoundRect(
                        color = Color.Black.copy(alpha = 0.2f),
                        cornerRadius = CornerRadius(
                            20.dp.toPx(),
                            20.dp.toPx()
                        ),
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            // Uses the theme accent color with rounded stroke ends, centered in the square.
            CircularProgressIndicator(
                color = accentColor,
                strokeCap = StrokeCap.Round
            )
        }
    }
}

/** Collects the flow while the lifecycle is at least STARTED, invoking [onEvent] on [context]. */
@Composable
fun <T> Flow<T>.CollectAsEffect(
    context: CoroutineContext = Dispatchers.Main.immediate,
    onEvent: suspend CoroutineScope.(T) -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // Keying on the flow and the lifecycle cancels the running collection and starts a new one
    // when either changes.
    LaunchedEffect(this, lifecycle) {
        // Collection is cancelled when the lifecycle falls below STARTED. A fresh collect call
        // starts when it returns to STARTED.
        lifecycleOwner.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
            // With the default Main.immediate context, onEvent runs on the main thread without
            // redispatching when already there.
            withContext(context) { collect { onEvent(it) } }
        }
    }
}
