/*
 * Bridges two callback-driven user prompts into suspend functions that always start on the main
 * thread. A save request registers a one-off launcher for CreateDocument under a random key,
 * launches it with the suggested file name and resumes with the returned Uri. A password request
 * lays a Compose dialog over the current content and resumes with the entered password, or throws
 * InvalidPasswordException if the dialog is dismissed unanswered. Each call stays suspended until
 * the user acts.
 */
package pdf.scanner.editor.cam.ui.base

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import android.view.ViewGroup
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import pdf.scanner.editor.cam.core.ui.extension.removeSelf
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.domain.UiRequest
import pdf.scanner.editor.cam.engine.InvalidPasswordException
import pdf.scanner.editor.cam.tools.CreateDocument

abstract class BaseActivity : AppCompatActivity(), UiRequest {
    override suspend fun getDocumentUriToSave(
        mime: String,
        outputFileName: String,
    ): Uri? = withContext(Dispatchers.Main) {
        suspendCoroutine { continuation ->
            var registered: ActivityResultLauncher<*>? = null
            try {
                // Random key so every request gets its own registry entry
                val key = UUID.randomUUID().toString()
                // Registered without a lifecycle owner, so the callback unregisters the entry
                // itself before resuming, leaving nothing behind in the registry.
                val launcher = activityResultRegistry.register(key, CreateDocument(mime)) {
                    registered?.unregister()
                    continuation.resume(it)
                }
                // Assigned before launch so both the callback and the catch block can reach the
                // launcher to unregister it.
                registered = launcher
                launcher.launch(outputFileName)
            } catch (e: Throwable) {
                registered?.unregister()
                continuation.resumeWithException(e)
            }
        }
    }

    override suspend fun requestPassword(
        uri: Uri,
        fileName: String,
    ): String = withContext(Dispatchers.Main) {
        suspendCoroutine {
            // The dialog is laid over the current content and removes itself once answered
            val composeView = ComposeView(this@BaseActivity).apply {
                // Detaching through removeSelf disposes the composition, which releases the
                // dialog.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
                setContent {
                    MainTheme {
                        RequestPasswordDialog(
                            fileName = fileName,
                            onConfirm = { password ->
                                it.resume(password)
                                removeSelf()
                            },
                            onDismiss = {
                                // Confirm also calls this after removing the view: only an
                                // unanswered dialog (still attached) is a cancel
                                if (parent != null) it.resumeWithException(InvalidPasswordException())
                                removeSelf()
                            },
                        )
                    }
                }
            }
            // -1 is MATCH_PARENT for both dimensions, so the overlay fills the window.
            addContentView(composeView, ViewGroup.LayoutParams(-1, -1))
        }
    }
}
