/*
 * Imports a list of document URIs into one new PDF file on the IO dispatcher, records that file in
 * storage and reports progress through state flows. importDocuments launches a job that writes
 * each URI through a PdfBuilder. A failure on one URI is sent to importExceptionChannel and the
 * loop continues. The job then either inserts a PdfEntity or deletes the empty file.
 * blockingViewState is true while the job runs, and a parallel delay job keeps it true for at
 * least 1.5 seconds. closeImportEngine cancels the shared scope, so later imports launch nothing
 * and return -1.
 */
package pdf.scanner.editor.cam.data

import android.net.Uri
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.FileOutputStream
import java.util.Calendar
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableList
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.domain.ImportingDocumentsApi
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.engine.pdf.PdfBuilder
import pdf.scanner.editor.cam.engine.pdf.PdfImportException
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel
import timber.log.Timber

@Deprecated("Use DocumentsRepository")
class ImportingDocumentsEngine(
    private val pdfService: PdfService,
    private val analyticsService: AnalyticsService
) : ImportingDocumentsApi {

    override val blockingViewState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val importState: MutableStateFlow<ImportingDocumentsApi.ImportState> =
        MutableStateFlow(ImportingDocumentsApi.ImportState(0, 0))

    /**
     * With capacity 1 and trySend, an unread buffered failure causes later failures to be dropped
     * rather than suspending the import.
     */
    override val importExceptionChannel: Channel<Exception> = Channel(capacity = 1)

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, and uncaught Exceptions are
     * forwarded to importExceptionChannel while other Throwables are not.
     */
    private val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            if (throwable is Exception) {
                importExceptionChannel.trySend(throwable)
            }
        }
    )

    override suspend fun importDocument(uri: Uri, pdfRequestPassword: PdfRequestPassword): Long =
        importDocuments(listOf(uri), pdfRequestPassword)

    override suspend fun importDocuments(
        docs: List<Uri>,
        pdfRequestPassword: PdfRequestPassword
    ): Long {
        //immutable copy to not be afraid of changing this list from outside
        val clonedDocs = docs.toImmutableList()

        // Stays -1 when no file was imported, when building threw, or when the job was cancelled.
        var finalId = (-1).toLong()
        // This job is started before the import job so the delay runs in parallel, and the import
        // waits for it only on the success path.
        val atLeastJob = coroutineScope.launch {
            // keeps the blocking view visible for at least 1.5 seconds
            delay(1500)
        }
        val job = coroutineScope.launch(Dispatchers.IO) {
            blockingViewState.value = true
            val pdfFile = pdfService.makeNextPdfFile()
            val fos = SentryFileOutputStream.Factory.create(FileOutputStream(pdfFile), pdfFile)
            var built = false
            try {
                val builder = PdfBuilder(fos, null, CompressionLevel.DEFAULT)
                var filesCopied = 0
                clonedDocs.forEachIndexed { index, uri ->
                    importState.value = ImportingDocumentsApi.ImportState(index, clonedDocs.size)
                    // A failing URI is logged and reported, but the loop continues, so two good
                    // files out of three still yield one PDF.
                    try {
                        pdfService.importToPdf(builder, uri, pdfRequestPassword)
                        filesCopied++
                    } catch (ex: Exception) {
                        Timber.i(ex)
                        importExceptionChannel.trySend(PdfImportException("Cannot import file", ex))
                    }

                }
                builder.build()
                built = true

                // With zero imported files the built PDF is discarded, and no record or analytics
                // event is created.
                if (filesCopied > 0) {
                    val visibleName = pdfService.makeNextVisibleName()

                    val db = PdfEntity(
                        0,
                        visibleName,
                        null,
                        pdfFile.name,
                        CompressionLevel.DEFAULT,
                        Calendar.getInstance(),
                        Calendar.getInstance()
                    )
                    finalId = pdfService.insertPdf(db)
                    analyticsService.logEvent(EventDataScope.ScanAdded)
                } else {
                    pdfFile.delete()
                }
                // If the import finished early, this waits out the rest of the 1.5 seconds before
                // the blocking view is hidden.
                atLeastJob.join()
            } finally {
                // Reached when an import step or build threw, and the partially written file is
                // closed and removed.
                if (!built) {
                    fos.close()
                    pdfFile.delete()
                }
                blockingViewState.value = false
            }
        }
        // Suspends the caller until the job ends, so finalId is read only after it has been set or
        // the job has stopped.
        job.join()
        return finalId
    }

    override fun closeImportEngine() {
        coroutineScope.cancel()
    }
}
