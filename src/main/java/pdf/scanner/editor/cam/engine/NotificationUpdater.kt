/*
 * Callable wrapper that asks the given sync worker to refresh its notification.
 */
package pdf.scanner.editor.cam.engine

internal class NotificationUpdater(private val worker: ServerSyncWorker) {

    suspend operator fun invoke() {
        worker.updateNotification()
    }
}
