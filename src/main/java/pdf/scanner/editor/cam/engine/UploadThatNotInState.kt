/*
 * Uploads a document the server does not yet hold, as one step of a sync run that shares byte
 * counters, a semaphore and a result list with its worker. The entity's PDF and fields are sent as
 * a multipart form once a semaphore permit is taken. Progress goes to the worker's notification
 * from the counting callback. The server's reply supplies the id and version written back onto the
 * entity before it is saved.
 */
package pdf.scanner.editor.cam.engine

import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.pro.backend.CountingRequestBody
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint
import pdf.scanner.editor.cam.pro.backend.dto.DocumentProvision
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.uploadThatNotInState(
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
    // The size is counted before acquiring the permit, so the run's total also covers uploads
    // still waiting.
    totalSize.addAndGet(content.contentLength())
    worker.semaphore.acquire()
    try {
        val countingRequestBody =
            CountingRequestBody(content) { bytesWritten, contentLength ->
                val total = totalSize.get().toFloat()
                val downloaded = totalDownloaded.addAndGet(contentLength).toFloat()
                worker.currentProgress = if (total == 0f) 0 else (downloaded / total * 100).roundToInt()
                // The notification is updated directly in the callback, unlike the update path,
                // which launches it in a coroutine.
                worker.updateNotification()

            }
        val dto = point.uploadDocument(countingRequestBody)
        justUploadedIds += dto.id
        // The id and version are set before dataSource.update, so the saved entity carries the
        // server's values.
        file.refId = dto.id
        file.version = dto.version
        Timber.i("Uploaded document with id ${dto.id} will save $file")
        dataSource.update(file, false)
    } finally {
        worker.semaphore.release()
    }
}
