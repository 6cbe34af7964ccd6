/*
 * Implements StringResources by forwarding each lookup to the Android Context, spreading any
 * format arguments into the formatted overload.
 */
package pdf.scanner.editor.cam.base.data

import android.content.Context
import androidx.annotation.StringRes
import pdf.scanner.editor.cam.base.domain.StringResources

class ResourceProvider(
    private val context: Context
) : StringResources {

    override fun getString(@StringRes id: Int): String =
        context.getString(id)

    override fun getString(@StringRes id: Int, vararg args: Any?): String =
        context.getString(id, *args)
}
