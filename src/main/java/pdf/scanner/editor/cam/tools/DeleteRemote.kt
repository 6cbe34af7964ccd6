/*
 * Starts a best-effort remote deletion of a document by its reference id. A null id does nothing.
 * Dependencies come from the Hilt WorkEntryPoint on the given context, and the request runs on the
 * shared main-dispatcher scope.
 */
package pdf.scanner.editor.cam.tools

import android.content.Context
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.engine.WorkEntryPoint

val scope = CoroutineScope(Dispatchers.Main)

fun DeleteRemoteDocumentAsync(context: Context, refId: String?) {
    refId ?: return
    context.run {
        val entryPoint = EntryPoints.get(this, WorkEntryPoint::class.java)
        val userService = entryPoint.userService()
        val docScannerAccessPoint = entryPoint.docScannerAccessPoint()
        // With no access token the deletion is skipped, not queued for later.
        if (userService.accessToken.value != null) scope.launch {
            try {
                docScannerAccessPoint.deleteDocument(refId)
            } catch (e: Exception) {
                // Remote deletion failures are ignored
            }
        }
    }
}
