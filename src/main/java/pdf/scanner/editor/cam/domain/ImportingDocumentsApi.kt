/*
 * Deprecated import interface. It exposes progress as a StateFlow of now/total counts, sends
 * errors through a channel, and has a blocking-view flag.
 */
package pdf.scanner.editor.cam.domain

import android.net.Uri
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Deprecated("Use DocumentsRepository")
interface ImportingDocumentsApi {
    suspend fun importDocument(uri: Uri, pdfRequestPassword: PdfRequestPassword): Long
    suspend fun importDocuments(docs: List<Uri>, pdfRequestPassword: PdfRequestPassword): Long

    val importExceptionChannel: Channel<Exception>
    val importState: StateFlow<ImportState>
    /**
     * Because this is mutable, code outside the implementation can set the flag as well as read
     * it.
     */
    val blockingViewState: MutableStateFlow<Boolean>

    fun closeImportEngine()

    data class ImportState(
        val now: Int,
        val total: Int,
    )
}
