/*
 * Runs a foreground WorkManager job that syncs locally stored PDF documents with a remote server.
 * doWork promotes the job to the foreground and stops when there is no access token. It then
 * uploads documents never uploaded, pages through the server's document list, re-uploads local
 * documents whose version is ahead of the server copy, and finally downloads server documents that
 * are missing locally or newer. Each phase launches one coroutine per document in the worker's
 * scope and joins them all before the next phase starts, so the phases run strictly in order. The
 * fields workingState and currentProgress are shared mutable state that getNotification reads, and
 * the per-document helpers receive the worker itself.
 */
package pdf.scanner.editor.cam.engine

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dagger.hilt.EntryPoints
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint
import pdf.scanner.editor.cam.pro.backend.dto.DocumentDto
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity
import timber.log.Timber

@Suppress("BlockingMethodInNonBlockingContext")
internal class ServerSyncWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    /**
     * NOTIFICATION_ID is used both for the foreground info and for updateNotification, so each
     * update replaces the same ongoing notification instead of adding a new one.
     */
    companion object {
        const val NOTIFICATION_ID = 43221
        const val SYNC_WORKER_CHANNEL = "SYNC_WORKER"
    }

    /**
     * Selects the notification text and icon in getNotification. The phase methods set it before
     * refreshing the notification.
     */
    enum class WorkerState {
        UPLOADING, UPLOADING_CHANGES, DOWNLOADING
    }

    /**
     * Lazy, so the Hilt entry point is resolved from applicationContext on first use rather than
     * at construction.
     */
    private val entryPoint : WorkEntryPoint by lazy {
        EntryPoints.get(applicationContext, WorkEntryPoint::class.java)
    }
    /**
     * Per-instance flag that stops createNotification from re-registering the channel on every
     * call.
     */
    private var alreadyCreatedNotificationChannel = false
    /**
     * Null means no progress bar is drawn; otherwise the value is read as a percentage out of 100.
     */
    internal var currentProgress : Int? = null
    var workingState : WorkerState = WorkerState.UPLOADING
    internal val semaphore = Semaphore(8)

    override suspend fun doWork(): Result {
        try {
            return coroutineScope {
                try {
                    // If promoting to the foreground throws, the work is retried later instead of
                    // running in the background.
                    setForeground(getForegroundInfo())
                } catch (e: Exception) {
                    Timber.i(e)
                    return@coroutineScope Result.retry()
                }
                val docScannerAccessPoint = entryPoint.docScannerAccessPoint()
                entryPoint.userService().apply {
                    // A null token ends the run with failure before any server request is made.
                    accessToken.value ?: return@coroutineScope Result.failure()
                }

                val justUploadedIds = mutableListOf<String>()
                val filesManager = entryPoint.getFilesManager()
                val dataSource = entryPoint.dataSource()
                // Snapshot taken before the upload phase, so the update and download comparisons
                // below use the versions that existed when the run started.
                val localDocuments = dataSource.getAllDocuments()
                uploadThatNotInState(this, dataSource, filesManager, docScannerAccessPoint, justUploadedIds)

                val allUserDocuments = downloadAllUserDocuments()

                // Keeps only linked documents whose local version is ahead of the server's. For
                // example, local version 3 against server version 2 is re-uploaded. Documents
                // whose refId does not appear in the server list are skipped.
                val documentRequiresUpdate = localDocuments.filter {
                    it.refId != null
                }.filter {
                    val userDoc = allUserDocuments.firstOrNull { ref -> it.refId == ref.id }
                    userDoc != null && it.version > userDoc.version && it.refId != null
                }

                uploadRequiredToUpdate(this, documentRequiresUpdate, dataSource, filesManager, docScannerAccessPoint, justUploadedIds)

                // Clears progress so the notification drops the upload bar before the download
                // phase.
                currentProgress = null
                updateNotification()
                syncDownloadState(allUserDocuments, justUploadedIds, localDocuments, this, dataSource)
                Result.success()
            }
        } catch (e: Exception) {
            // IOException is treated as an expected network failure and is not reported to
            // Crashlytics. Every exception still yields failure.
            if(e !is IOException){
                Firebase.crashlytics.recordException(e)
            }
            return Result.failure()
        }
    }


    private suspend fun syncDownloadState(
        mAllUserDocuments: List<DocumentDto>,
        justUploadedIds: MutableList<String>,
        localDocuments: List<PdfEntity>,
        coroutineScope: CoroutineScope,
        dataSource: StoreDataSource
    ) {
        val jobs = mutableListOf<Job>()
        currentProgress = null
        workingState = WorkerState.DOWNLOADING
        updateNotification()
        // Leaves out ids uploaded during this run, so a document just sent to the server is not
        // downloaded back.
        val notJustUploadedUserDocuments = mAllUserDocuments.filter { !justUploadedIds.contains(it.id) }
        val toDownload =
            notJustUploadedUserDocuments.filter { userDoc ->
                val localDoc =
                    localDocuments.firstOrNull { userDoc.id == it.refId }
                // Downloads when no local document references the server id or the local version
                // is lower. For example, local 2 and server 3 downloads, while equal versions are
                // skipped.
                localDoc == null || (localDoc.version < userDoc.version)
            }

        // Total bytes to download, for overall progress: sizes 100 and 300 give 400. reduce throws
        // on an empty list, hence the explicit 0L branch.
        val maxSize = if (toDownload.isNotEmpty()) {
            toDownload.map { it.fileSize }.reduce { acc, size -> acc + size }
        } else {
            0L
        }
        // Shared by every concurrent download job, so it must stay atomic.
        val totalBytes = AtomicLong(0)
        val backendFactory = entryPoint.backendFactory()
        val pdfService = entryPoint.getPDFService()
        val filesManager = entryPoint.getFilesManager()
        jobs.clear()
        // One HTTP client is created per run and passed to every download job.
        val mHttpClient = backendFactory.getSimpleHttpClient()
        for (document in toDownload) {
            jobs += coroutineScope.launch {
                SyncDownloadState(mHttpClient, document, dataSource, filesManager, pdfService, maxSize, totalBytes, this@ServerSyncWorker)()
            }
        }
        // Waits for every download before returning, so doWork reports success only after all jobs
        // finish.
        jobs.forEach { it.join() }
        jobs.clear()
    }


    private suspend fun uploadThatNotInState(
        coroutineScope: CoroutineScope,
        dataSource: StoreDataSource,
        filesManager: PdfFilesManager,
        docScannerAccessPoint: DocScannerAccessPoint,
        justUploadedIds: MutableList<String>
    ) {
        // Each not-yet-uploaded document gets its own coroutine. The two counters below are shared
        // across all of them.
        val localDocumentsToUpload = dataSource.getNotUploaded()
        val jobs = mutableListOf<Job>()
        val maxSize = AtomicLong(0)
        val totalSize = AtomicLong(0)
        for (localDoc in localDocumentsToUpload) {
            jobs += coroutineScope.launch {
                uploadThatNotInState(filesManager, localDoc, maxSize, this@ServerSyncWorker, docScannerAccessPoint, justUploadedIds, dataSource, totalSize)
            }
        }
        jobs.forEach { it.join() }
        jobs.clear()
    }

    /**
     * Sets UPLOADING_CHANGES and refreshes the notification before launching, so the user sees the
     * phase change even if the list is empty.
     */
    private suspend fun uploadRequiredToUpdate(
        coroutineScope: CoroutineScope,
        documentRequiresUpdate: List<PdfEntity>,
        dataSource: StoreDataSource,
        filesManager: PdfFilesManager,
        docScannerAccessPoint: DocScannerAccessPoint,
        justUploadedIds: MutableList<String>
    ) {
        currentProgress = null
        workingState = WorkerState.UPLOADING_CHANGES
        updateNotification()
        val jobs = mutableListOf<Job>()
        val allProgress = AtomicLong(0)
        val totalProgress = AtomicLong(0)
        for (localDoc in documentRequiresUpdate) {
            jobs += coroutineScope.launch {
                uploadRequiredToUpdate(filesManager, localDoc, allProgress, this@ServerSyncWorker, docScannerAccessPoint, justUploadedIds, dataSource, totalProgress)
            }
        }
        jobs.forEach { it.join() }
        jobs.clear()
    }



    private suspend fun downloadAllUserDocuments(): List<DocumentDto> {
        delay(500)
        val mAllUserDocuments = mutableListOf<DocumentDto>()
        val docScannerAccessPoint = entryPoint.docScannerAccessPoint()
        var page = 0
        var retrieved = emptyList<DocumentDto>()
        // Fetch pages of 75 until the server returns an empty page
        do {
            // Page indexes start at 0. Because the loop stops only on an empty page, one request
            // beyond the last full page is always made.
            val secondPage =  docScannerAccessPoint.getDocuments(page, 75)
            retrieved = secondPage
            mAllUserDocuments.addAll(secondPage)
            page += 1
        }while(retrieved.isNotEmpty())

        return mAllUserDocuments
    }


    /**
     * Posts only when POST_NOTIFICATIONS is granted. It relies on the channel already created
     * through getForegroundInfo, which doWork calls first.
     */
    internal fun updateNotification() {
        val manager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (ContextCompat.checkSelfPermission(
                this.applicationContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            manager.notify(NOTIFICATION_ID, getNotification(currentProgress))
        }
    }

    /**
     * On API 33 and above, the foreground info also declares the data-sync service type.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ForegroundInfo(NOTIFICATION_ID, createNotification(currentProgress))
        } else {
            ForegroundInfo(
                NOTIFICATION_ID,
                createNotification(currentProgress),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        }
    }

    private fun createNotificationChannel() {
        if (alreadyCreatedNotificationChannel) return
        val manager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelName =
            applicationContext.getString(R.string.synchronization_service)
        val channelDescription =
            applicationContext.getString(R.string.synchronization_service_decsription)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // Uses the fixed SYNC_WORKER_CHANNEL id that getNotification builds against, so both must
        // stay in step.
        val mChannel = NotificationChannel(SYNC_WORKER_CHANNEL, channelName, importance)
        mChannel.description = channelDescription
        manager.createNotificationChannel(mChannel)
        alreadyCreatedNotificationChannel = true

    }

    private fun getNotification(progress: Int?): Notification {
        // WorkManager builds a PendingIntent that cancels this worker by its id. It is attached to
        // the cancel action below.
        val intent = WorkManager.getInstance(applicationContext)
            .createCancelPendingIntent(id)
        val builder = NotificationCompat.Builder(applicationContext, SYNC_WORKER_CHANNEL)
            .setContentTitle(applicationContext.getString(R.string.synchronization_service))
            .setContentText(
                when(this.workingState) {
                    WorkerState.UPLOADING -> applicationContext.getString(R.string.synchronization_service_decsription)
                    WorkerState.DOWNLOADING -> applicationContext.getString(R.string.synchronization_service_decsription_downloading)
                    WorkerState.UPLOADING_CHANGES -> applicationContext.getString(R.string.synchronization_service_changes_decsription)
                }

            )
            .setSmallIcon(
                when(this.workingState){
                    WorkerState.UPLOADING, WorkerState.UPLOADING_CHANGES -> R.drawable.ic_upload_sync
                    WorkerState.DOWNLOADING -> R.drawable.ic_download_sync
                }
            )
            .setOngoing(true)
        // Determinate bar out of 100. With a null progress the notification shows text only.
        if(progress != null) {
            builder.setProgress(100, progress, false)
        }
        return builder // Add the cancel action to the notification which can
            // be used to cancel the worker
            .addAction(
                android.R.drawable.ic_delete,
                applicationContext.getString(R.string.cancel),
                intent
            )
            .build()
    }

    private fun createNotification(progress: Int?): Notification {
        // Ensures the channel exists before the first notification is built for the foreground
        // info.
        createNotificationChannel()

        return getNotification(progress)
    }
}
