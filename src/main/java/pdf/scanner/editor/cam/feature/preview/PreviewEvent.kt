/*
 * User actions sent from the preview page: import documents with a password request, rename, pick
 * a PDF by entity id, delete, share.
 */
package pdf.scanner.editor.cam.feature.preview

import android.net.Uri

import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.feature.common.data.PageEvent

sealed interface PreviewEvent : PageEvent {

    class ImportDocuments(
        val uris: List<Uri>,
        val request: PdfRequestPassword,
    ) : PreviewEvent

    @JvmInline
    value class Rename(val newName: String) : PreviewEvent

    @JvmInline
    value class PickUpPdf(val pdfEntityId: Long) : PreviewEvent

    /**
     * Without an equals override, two Delete instances never compare equal.
     */
    class Delete : PreviewEvent

    class Share : PreviewEvent
}
