/*
 * Toggles immersive full screen through the deprecated decorView system UI flags. The Activity
 * overload only forwards to its window, so both entry points set the same flags.
 */
package pdf.scanner.editor.cam.ui.video.util

import android.app.Activity
import android.view.View
import android.view.Window

fun Activity.setFullScreen(fullscreen: Boolean) {
    window.setFullScreen(fullscreen)
}

fun Window.setFullScreen(fullscreen: Boolean) {
    @Suppress("DEPRECATION")
    decorView.apply {
        // Assigning replaces every flag at once, so passing false clears all six set here.
        systemUiVisibility = if (fullscreen) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else View.SYSTEM_UI_FLAG_VISIBLE
    }
}
