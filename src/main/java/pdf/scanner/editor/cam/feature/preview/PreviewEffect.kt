/*
 * One-off effects the preview screen emits: open a PDF entity for modifying, share a document by
 * its URI, or show settings.
 */
package pdf.scanner.editor.cam.feature.preview

import android.net.Uri

import pdf.scanner.editor.cam.base.model.BaseEffect

sealed interface PreviewEffect : BaseEffect {

    @JvmInline
    value class ModifyDocument(val pdfEntityId: Long) : PreviewEffect

    @JvmInline
    value class ShareDocument(val uri: Uri) : PreviewEffect

    data object Settings : PreviewEffect
}
