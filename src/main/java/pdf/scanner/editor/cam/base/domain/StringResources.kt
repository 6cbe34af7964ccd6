/*
 * Abstracts plain and formatted string-resource lookup away from Context.
 */
package pdf.scanner.editor.cam.base.domain

import androidx.annotation.StringRes

interface StringResources {
    fun getString(@StringRes id: Int): String
    fun getString(@StringRes id: Int, vararg args: Any?): String
}
