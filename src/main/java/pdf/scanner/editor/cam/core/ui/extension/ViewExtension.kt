/*
 * Small view helpers: they detach a view from its parent, animate size changes in a ViewGroup and
 * convert dp to pixels with the current Compose density.
 */
package pdf.scanner.editor.cam.core.ui.extension

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

fun View?.removeSelf() {
    // A null receiver or a view without a ViewGroup parent is left as is.
    this ?: return
    (parent as? ViewGroup)?.removeView(this)
}

fun ViewGroup.forceLayoutChanges() {
    val transition = LayoutTransition()
    transition.enableTransitionType(LayoutTransition.CHANGING)
    // Only CHANGING transitions are enabled, each lasting 300 ms, and assigning layoutTransition
    // replaces any earlier one.
    transition.setDuration(LayoutTransition.CHANGING, 300)

    layoutTransition = transition
}

@Composable
fun getToPx(dp: Float) = with(LocalDensity.current) { dp.dp.toPx() }
