/*
 * Reports whether the soft keyboard looks open by checking, on each global layout pass, how much
 * of the root view's bottom lies below the visible window frame.
 */
package pdf.scanner.editor.cam.core.ui.components

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp

@Composable
fun keyboardVisibilityState(): MutableState<Boolean> {
    val view = LocalView.current
    // Starts false until the first layout pass; returning this same state object lets readers
    // recompose when it changes.
    val keyboardHeight = remember { mutableStateOf(false) }
    val density = LocalDensity.current

    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)

            val screenHeight = view.rootView.height
            // Example: a root height of 2400 px and a visible bottom of 1500 px give 900 px, which
            // is above 150 dp (about 412 px at density 2.75), so the value becomes true.
            val keypadHeight = screenHeight - rect.bottom
            val threshold = with(density) { 150.dp.toPx() }
            keyboardHeight.value = keypadHeight > threshold
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        // Removing the listener when the view changes or leaves composition stops it writing to
        // stale state.
        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    return keyboardHeight
}
