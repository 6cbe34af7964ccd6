package pdf.scanner.editor.cam.ui.video.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Walks the [ContextWrapper] chain until the hosting Activity is found.
 */
fun Context.findActivity(): Activity {
    var context = this
    // Ends at the first context that is not a ContextWrapper; reaching it without meeting an
    // Activity throws below.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("Activity not found. Unknown error.")
}
