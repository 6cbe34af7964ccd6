package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Reports one pointer's touch as down, moves and up. Moves within [delayAfterDownInMillis] of the
 * down are dropped, so a tap does not draw a stray segment.
 */
fun Modifier.pointerMotionEvents(
    onDown: (PointerInputChange) -> Unit,
    onMove: (PointerInputChange) -> Unit,
    onUp: (PointerInputChange) -> Unit,
    delayAfterDownInMillis: Long = 0L,
): Modifier = pointerInput(onDown, onMove, onUp, delayAfterDownInMillis) {
    awaitEachGesture {
        val down = awaitFirstDown()
        onDown(down)
        while (true) {
            val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
            if (!change.pressed) {
                onUp(change)
                break
            }
            if (change.uptimeMillis - down.uptimeMillis >= delayAfterDownInMillis) onMove(change)
        }
    }
}
