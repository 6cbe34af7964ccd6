/*
 * Downloads one server document into a local PDF, either replacing the file behind an existing
 * entity or inserting a new one. invoke fetches dto.fileUrl and wraps the body so that every chunk
 * read adds to the shared totalDownloadedSize and pushes an overall percentage to worker. It then
 * looks up a document whose ref id is dto.id. If one exists, the body goes to a temp file that is
 * swapped in only once complete; otherwise it goes straight to the final file and a row is
 * inserted. Write or storage failures are logged and their partial file removed, while a missing
 * body escapes invoke as IOException.
 */
package pdf.scanner.editor.cam.engine

import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.GregorianCalendar
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import pdf.scanner.editor.cam.base.await
import pdf.scanner.editor.cam.base.throwOkHttpError
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.cam.pro.backend.ProgressListener
import pdf.scanner.editor.cam.pro.backend.ProgressResponseBody
import pdf.scanner.editor.cam.pro.backend.dto.DocumentDto
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel
import timber.log.Timber

/**
 * totalSizeToDownload is the progress denominator and totalDownloadedSize the running numerator,
 * so the percentage can span more than this one document.
 */
internal class SyncDownloadState(
    private val client: OkHttpClient,
    private val dto: DocumentDto,
    private val source: StoreDataSource,
    private val manager: PdfFilesManager,
    private val service: PdfService,
    private val totalSizeToDownload: Long,
    private val totalDownloadedSize: AtomicLong,
    private val worker: ServerSyncWorker,
) {

    suspend operator fun invoke() {
        val request = Request.Builder().get().url(dto.fileUrl).build()

        val response = client.newCall(request).await()

        // use closes the response on every exit, including the early returns and any exception.
        response.use {
            // On a non-successful status nothing is read or written; the return covers the case
            // where throwOkHttpError comes back.
            if (!it.isSuccessful) {
                throwOkHttpError(it, dto.fileUrl)
                return@use
            }
            val body = it.body
                ?: throw IOException("Response body is expected for ${dto.fileUrl} but it's null")

            val listener = object : ProgressListener {
                override fun update(
                    bytesRead: Long,
                    totalBytesRead: Long,
                    contentLength: Long,
                    done: Boolean
                ) {
                    // Example: a total of 4,000,000 with the counter at 1,000,000 after this chunk
                    // gives 1,000,000 / 4,000,000 * 100 = 25. A zero total reports 0 instead of
                    // dividing by zero.
                    val total: Float = totalSizeToDownload.toFloat()
                    // addAndGet adds and reads in one atomic step, so if other downloads add to
                    // the same counter at once, no bytes are lost.
                    val atomic: Long = totalDownloadedSize.addAndGet(bytesRead)
                    val downloaded: Float = atomic.toFloat()

                    val progress = if (total == 0f) 0 else (downloaded / total * 100).roundToInt()

                    worker.currentProgress = progress
                    worker.updateNotification()
                }
            }

            // Both branches read the download through wrappedBody, never through body directly.
            val wrappedBody = ProgressResponseBody(responseBody = body, progressListener = listener)

            val exists = source.getDocumentByRefId(dto.id)
            Timber.i("Entity for ${dto.id} is ${if (exists != null) "FOUND" else "NOT FOUND"}")

            if (exists != null) {
                // Downloading to a temp file keeps the current local file untouched until the
                // whole body has arrived.
                val tmpFile = manager.tmpPdfFile()
                try {
                    // The instant stays the same; only the calendar fields follow the device's
                    // default zone.
                    val updatedAt = ZonedDateTime.ofInstant(
                        dto.updatedAt.toInstant(),
                        ZoneId.systemDefault()
                    )
                    val createdAt = ZonedDateTime.ofInstant(
                        dto.createdAt.toInstant(),
                        ZoneId.systemDefault()
                    )

                    // The explicit flush pushes okio's buffered bytes into the file stream before
                    // use closes it, since the buffered sink itself is never closed.
                    SentryFileOutputStream.Factory.create(FileOutputStream(tmpFile), tmpFile).use { tmpOutput ->
                        val sink = tmpOutput.sink().buffer()
                        sink.writeAll(wrappedBody.source())
                        sink.flush()
                    }

                    // Resolved before the rename so that the previous file can still be deleted
                    // afterwards.
                    val oldFile = manager.getFile(pdf = exists)

                    // copy keeps every other local field, password included; the file name, dates
                    // and version are set below.
                    val updatedEntity = exists.copy(
                        name = dto.visibleName
                    )

                    val newFile = service.makeNextPdfFile(fileName = dto.visibleName)
                    val renameResult = tmpFile.renameTo(newFile)
                    // The old file is still in place at this point, so the entity is left as it
                    // was and only the temp file is dropped.
                    if (renameResult.not()) {
                        tmpFile.delete()
                        Timber.i("File renaming was failed!!")
                        return@use
                    }

                    val entityToUpdate = updatedEntity.copy(
                        realFileName = newFile.name,
                        updateDate = GregorianCalendar.from(updatedAt),
                        date = GregorianCalendar.from(createdAt),
                        version = dto.version
                    )
                    // Keeps the server version set above instead of raising it.
                    source.update(entityToUpdate, upVersion = false)

                    // The new name can be the old one ("<visibleName>.pdf"), which the rename has
                    // already replaced. A failed delete is ignored.
                    if (oldFile != newFile) {
                        try {
                            oldFile.delete()
                        } catch (_: Exception) {
                        }
                    }
                } catch (e: Exception) {
                    // After a successful rename tmpFile no longer exists, so this cleanup only
                    // removes a download that failed before the rename.
                    Timber.e(e)
                    if (tmpFile.exists()) {
                        tmpFile.delete()
                    }
                }

            } else {
                val newFile = service.makeNextPdfFile(fileName = dto.visibleName)

                try {
                    SentryFileOutputStream.Factory.create(FileOutputStream(newFile), newFile).use { tmpOutput ->
                        val sink = tmpOutput.sink().buffer()
                        sink.writeAll(wrappedBody.source())
                        sink.flush()
                    }
                    val updatedAt = GregorianCalendar.from(
                        ZonedDateTime.ofInstant(
                            dto.updatedAt.toInstant(),
                            ZoneId.systemDefault()
                        )
                    )
                    val createdAt = GregorianCalendar.from(
                        ZonedDateTime.ofInstant(
                            dto.createdAt.toInstant(),
                            ZoneId.systemDefault()
                        )
                    )
                    // Unlike the existing-document branch, the password comes from dto here, and
                    // the compression level starts at DEFAULT.
                    val docEntity = PdfEntity(
                        0L,
                        dto.visibleName,
                        dto.password,
                        newFile.name,
                        CompressionLevel.DEFAULT,
                        updatedAt,
                        createdAt,
                        dto.id,
                        dto.version
                    )
                    source.insert(docEntity)

                } catch (e: Exception) {
                    // Deleting the partial file keeps a failed download or insert from leaving a
                    // PDF on disk without a matching entity.
                    Timber.e(e)
                    if (newFile.exists()) {
                        newFile.delete()
                    }
                }
            }
        }
    }
}
