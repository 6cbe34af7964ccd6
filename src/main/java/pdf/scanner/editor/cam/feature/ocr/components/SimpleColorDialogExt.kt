/*
 * Lets a SimpleColorDialog report its result to a listener attached with setListener, which
 * returns the dialog for chaining. Without a listener or a tag, delivery is left to the
 * superclass.
 */
package pdf.scanner.editor.cam.feature.ocr.components

import android.os.Bundle
import eltos.simpledialogfragment.SimpleDialog
import eltos.simpledialogfragment.color.SimpleColorDialog

/**
 * [SimpleColorDialog] that delivers its result to an explicitly set listener.
 *
 * @suppress
 */
class SimpleColorDialogExt : SimpleColorDialog() {
    private var listener: SimpleDialog.OnDialogResultListener? = null

    fun setListener(listener: SimpleDialog.OnDialogResultListener): SimpleColorDialogExt {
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
            var extras = extras
            // The dialog's own result bundle is merged before getExtras(), so on equal keys the
            // extras win; a null incoming bundle is replaced by an empty one.
            val r = onResult(which)
            if (extras == null) extras = Bundle()
            if (r != null) extras.putAll(r)
            extras.putAll(getExtras())
            listener!!.onResult(tag, which, extras)
        } else {
            super.callResultListener(which, extras)
        }
    }
}
