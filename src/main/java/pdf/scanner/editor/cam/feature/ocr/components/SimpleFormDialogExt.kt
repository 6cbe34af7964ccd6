/*
 * Applies the same listener-based delivery to a SimpleFormDialog. A listener set through the
 * chainable setListener receives the tag, the button code and the merged results, and the
 * superclass handles delivery when no listener or tag exists.
 */
package pdf.scanner.editor.cam.feature.ocr.components

import android.os.Bundle
import eltos.simpledialogfragment.SimpleDialog
import eltos.simpledialogfragment.form.SimpleFormDialog

/**
 * [SimpleFormDialog] that delivers its result to an explicitly set listener.
 *
 * @suppress
 */
class SimpleFormDialogExt : SimpleFormDialog() {
    private var listener: SimpleDialog.OnDialogResultListener? = null

    fun setListener(listener: SimpleDialog.OnDialogResultListener): SimpleFormDialogExt {
        this.listener = listener
        return this
    }

    override fun callResultListener(
        which: Int,
        extras: Bundle?
    ): Boolean {
        val tag = tag
        return if (listener != null && tag != null) {
            // first notify dialog
            var argz: Bundle? = extras
            // Form results from onResult go in first and getExtras() after, so the extras
            // overwrite matching keys.
            val r = onResult(which)
            if (argz == null) argz = Bundle()
            if (r != null) argz.putAll(r)
            argz.putAll(getExtras())
            listener!!.onResult(tag, which, argz)
        } else {
            super.callResultListener(which, extras)
        }
    }
}
