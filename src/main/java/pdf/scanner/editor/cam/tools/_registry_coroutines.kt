/*
 * Turns ActivityResultRegistry requests into suspend calls. Each call registers a launcher under a
 * fresh random key, launches it, and resumes the coroutine from the result callback. The callback
 * unregisters its own launcher first, so every registration is used once. A new key for each call
 * keeps concurrent requests from sharing a registration.
 */
package pdf.scanner.editor.cam.tools

import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

import java.util.UUID

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend inline fun <I, O> ActivityResultRegistry.launch(input: I, request: ActivityResultContract<I, O>): O {
  return suspendCoroutine { c ->
    val key = UUID.randomUUID().toString()
    // The callback refers to the launcher, so it is lateinit and assigned from register's return
    // before the callback can run.
    lateinit var launcher: ActivityResultLauncher<I>
    launcher = register(key, request) {
      launcher.unregister()
      c.resume(it)
    }
    launcher.launch(input)
  }
}

// Resumes with true only when every requested permission was granted.
suspend fun ActivityResultRegistry.checkAllPermissions(
  permissions: List<String>,
): Boolean {
  return suspendCoroutine { c ->
    val key = UUID.randomUUID().toString()
    lateinit var launcher: ActivityResultLauncher<Array<String>>
    launcher = register(key, ActivityResultContracts.RequestMultiplePermissions()) {
      launcher.unregister()
      // With an empty permissions list the result map is empty and this resumes with true.
      c.resume(it.all { it.value })
    }
    launcher.launch(permissions.toTypedArray())
  }
}

suspend fun ActivityResultRegistry.createDocument(
  filename: String,
  mime: String
): Uri? {
  return suspendCoroutine { c ->
    val key = UUID.randomUUID().toString()
    // A nullable holder is used here for the same reason, and it is set before launch is called.
    var registration: ActivityResultLauncher<*>? = null
    val launcher = register(key, CreateDocument(mime)) {
      registration?.unregister()
      c.resume(it)
    }
    registration = launcher
    launcher.launch(filename)
  }
}
