/*
 * Closed set of main-screen events, each a BaseEvent: single-value events are inline value
 * classes, parameterless ones are data objects, and the conversion and import events are plain
 * classes carrying source Uris and a request object.
 */
package pdf.scanner.editor.cam.ui.main

import android.net.Uri
import kotlin.jvm.JvmInline
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.domain.UiRequest
import pdf.scanner.editor.cam.pro.backend.Format
import pdf.scanner.editor.storage.entity.PdfEntity

sealed interface MainEvent : BaseEvent {
    @JvmInline
    value class OpenOffer(val canShowIt: Boolean) : MainEvent

    data object OpenSettings : MainEvent
    data object OpenProfile : MainEvent
    data object OpenSupport : MainEvent

    @JvmInline
    value class EditDocument(val pdfEntityId: Long) : MainEvent

    @JvmInline
    value class ShareDocument(val pdfEntity: PdfEntity) : MainEvent

    class ConvertPdfToImages(
        val uri: Uri?,
        val format: Format,
        val request: PdfRequestPassword,
    ) : MainEvent

    /**
     * Differs from ConvertPdfToImages only in its request type, a UiRequest rather than a
     * PdfRequestPassword.
     */
    class ConvertPdfToDocument(
        val uri: Uri?,
        val format: Format,
        val request: UiRequest,
    ) : MainEvent

    class ImportDocuments(
        val uris: List<Uri>,
        val request: PdfRequestPassword,
    ) : MainEvent
}
