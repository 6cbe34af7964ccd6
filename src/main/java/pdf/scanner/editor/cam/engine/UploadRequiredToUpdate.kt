/*
 * Re-uploads a changed document that already has a server id, as one step of a sync run that
 * shares byte counters and a semaphore with its worker. It builds a multipart form from the entity
 * and its PDF, adds the form's size to the run total, then waits for a permit before sending.
 * Progress goes to the worker's notification, and on success the returned id is recorded and the
 * entity is saved.
 */
package pdf.scanner.editor.cam.engine

import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.pro.backend.CountingRequestBody
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint
import pdf.scanner.editor.cam.pro.backend.dto.DocumentProvision
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity

internal suspend fun CoroutineScope.uploadRequiredToUpdate(
    filesManager: PdfFilesManager,
    file: PdfEntity,
    totalSize: AtomicLong,
    worker: ServerSyncWorker,
    point: DocScannerAccessPoint,
    justUploadedIds: MutableList<String>,
    dataSource: StoreDataSource,
    totalDownloaded: AtomicLong,
) {
    val requestFile = filesManager.getFile(file).asRequestBody("application/pdf".toMediaType())
    var multipartBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("provision", DocumentProvision.PRIVATE.value)
        .addFormDataPart("visibleName", file.name)
        .addFormDataPart("version", file.version.toString())
        .addFormDataPart("document", file.realFileName, requestFile)
    val pwd = file.pwd
    if (pwd != null) {
        multipartBody = multipartBody.addFormDataPart("password", pwd)
    }
    val content = multipartBody.build()
    // The size is added before waiting on the semaphore, so uploads still queued already count
    // toward the percentage denominator.
    totalSize.addAndGet(content.contentLength())
    worker.semaphore.acquire()
    try {
        val countingRequestBody =
            CountingRequestBody(content) { bytesWritten, totalWritten ->
                val current = totalSize.get().toFloat()
                val downloaded = totalDownloaded.addAndGet(totalWritten).toFloat()
                // For example, 250 counted bytes of a 1000-byte total gives 25, and a zero total
                // yields 0 instead of dividing by zero.
                worker.currentProgress = if (current == 0f) 0 else (downloaded / current * 100).roundToInt()
                // The notification update is launched in this scope rather than run inside the
                // byte-counting callback.
                launch(CoroutineExceptionHandler { _, throwable ->
                }) {
                    worker.updateNotification()
                }
            }

        // refId must be set for entities reaching this path, since the !! throws otherwise; the
        // finally block still releases the permit.
        val dto = point.updateDocument(file.refId!!, countingRequestBody)
        justUploadedIds.add(dto.id)
        dataSource.update(file, false)
    } finally {
        worker.semaphore.release()
    }
}
