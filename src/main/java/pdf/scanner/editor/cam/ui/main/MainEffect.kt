/*
 * Sealed set of main-screen effects. Settings and Profile carry no data, and each other case wraps
 * exactly one value.
 */
package pdf.scanner.editor.cam.ui.main

import android.net.Uri
import pdf.scanner.editor.cam.base.model.BaseEffect

sealed interface MainEffect : BaseEffect {
    data object Settings : MainEffect
    data object Profile : MainEffect
    @JvmInline value class Support(val uriText: String) : MainEffect
    @JvmInline value class ShareDocument(val uri: Uri) : MainEffect
    /**
     * Refers to the document by a Long id, while ShareDocument uses a Uri.
     */
    @JvmInline value class ModifyDocument(val pdfEntityId: Long) : MainEffect
}
