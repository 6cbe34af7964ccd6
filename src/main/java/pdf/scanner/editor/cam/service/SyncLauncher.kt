/*
 * Enqueues the server sync worker as unique work under one fixed name, so every caller shares one
 * work chain. The returned Operation reports whether enqueuing succeeded.
 */
package pdf.scanner.editor.cam.service

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.Operation
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import pdf.scanner.editor.cam.engine.ServerSyncWorker

fun launchSynchronization(
    context: Context,
    expedited: Boolean = false,
    existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.APPEND
): Operation {
    val workManager = WorkManager.getInstance(context)
    // The job waits until a non-roaming network connection is available.
    var workRequest = OneTimeWorkRequest.Builder(ServerSyncWorker::class.java)
        .setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                .build()
        )
    if (expedited) {
        // If the expedited quota is used up, the job runs as ordinary work instead of being
        // rejected.
        workRequest = workRequest.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
    }
    // With the default APPEND, the new request runs after existing work of this name; KEEP drops
    // it while such work is still pending.
    return workManager.enqueueUniqueWork(
        "SYNC_DOCUMENTS_SERVICE",
        existingWorkPolicy,
        workRequest.build()
    )
}
