/*
 * Opens system content pickers for images, PDFs or caller-given MIME types and hands the chosen
 * Uris to a callback. On Android Q and above the picker opens directly. On older versions, storage
 * read and write permissions are requested first, and the picker opens only if at least one is
 * granted. Each launcher is registered on the activity's result registry under a random UUID key
 * and unregisters itself inside its own result lambda, so every launcher serves exactly one
 * result. A null picker result never reaches the callback, and hasUriAccess separately checks
 * whether a Uri can still be opened for reading.
 */
package pdf.scanner.editor.cam.base.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import java.util.UUID

fun AppCompatActivity.requestImageFiles(
    allowMultiple: Boolean = true,
    allowContinuedAccess: Boolean = false,
    resultCallback: (List<Uri>) -> Unit
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        pickImageFiles(allowMultiple, resultCallback, allowContinuedAccess)
    } else {
        // Declared before assignment so the result lambda can refer to the launcher. Registering
        // without a lifecycle owner means nothing unregisters it automatically, so the lambda does
        // it on the first result.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activityResultRegistry.register(
            UUID.randomUUID().toString(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permission: Map<String, Boolean> ->
            launcher.unregister()
            // One grant is enough: read true and write false still opens the picker. An empty map,
            // as from a cancelled request, or all denials means resultCallback is never called.
            if (permission.isNotEmpty() && permission.values.any { it }) {
                pickImageFiles(allowMultiple, resultCallback, allowContinuedAccess)
            }
        }
        launcher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }
}

private fun AppCompatActivity.pickImageFiles(
    allowMultiple: Boolean,
    resultCallback: (List<Uri>) -> Unit,
    allowContinuedAccess: Boolean
) {
    lateinit var launcher: ActivityResultLauncher<List<String>>
    launcher = activityResultRegistry.register(
        UUID.randomUUID().toString(),
        GetContentsDocuments(allowMultiple)
    ) { result ->
        launcher.unregister()
        result?.let { uris ->
            uris.forEach { uri ->
                if (allowContinuedAccess) {
                    // Tries a persistable read grant first. If that throws, read permission is
                    // granted to this app's own package instead, which is not persisted.
                    runCatching {
                        contentResolver.takePersistableUriPermission(
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }.onFailure {
                        grantUriPermission(
                            packageName,
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }
                } else {
                    // Without continued access, only a non-persistable read grant to this app's
                    // own package is made.
                    grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
            // The whole list is passed after every Uri has been processed, so an empty selection
            // still reaches the callback as an empty list.
            resultCallback(uris)
        }
    }
    // Restricts the picker to images of any subtype.
    launcher.launch(listOf("image/*"))
}

fun ComponentActivity.requestPdfFiles(
    allowMultiple: Boolean = true,
    resultCallback: (List<Uri>) -> Unit
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        pickPdfFiles(allowMultiple, resultCallback)
    } else {
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activityResultRegistry.register(
            UUID.randomUUID().toString(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permission: Map<String, Boolean> ->
            launcher.unregister()
            if (permission.isNotEmpty() && permission.values.any { it }) {
                pickPdfFiles(allowMultiple, resultCallback)
            }
        }
        launcher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }
}

private fun ComponentActivity.pickPdfFiles(
    allowMultiple: Boolean,
    resultCallback: (List<Uri>) -> Unit
) {
    lateinit var launcher: ActivityResultLauncher<List<String>>
    launcher = activityResultRegistry.register(
            UUID.randomUUID().toString(),
            GetContentsDocuments(allowMultiple)
        ) { result ->
            launcher.unregister()
            result?.let { uris ->
                resultCallback(uris)
            }
        }
    // Unlike pickImageFiles, no Uri permissions are taken or granted here before the callback.
    launcher.launch(SUPPORTED_FORMATS)
}

/**
 * Probes access by actually opening the Uri read-only rather than checking permissions.
 */
fun Context.hasUriAccess(uri: Uri): Boolean {
    return try {
        // use closes the descriptor straight away. A null descriptor gives false.
        contentResolver.openFileDescriptor(uri, "r")?.use {
            true
        } ?: false
    } catch (exception: Exception) {
        false
    }
}



/**
 * Same permission gate as the other request functions, but the callback receives a single Uri.
 */
fun AppCompatActivity.requestMimes(mimes: List<String>, resultCallback: (Uri) -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        pickMimes(mimes, resultCallback)
    } else {
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activityResultRegistry.register(
            UUID.randomUUID().toString(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permission: Map<String, Boolean> ->
            launcher.unregister()
            if (permission.isNotEmpty() && permission.values.any { it }) {
                pickMimes(mimes, resultCallback)
            }
        }
        launcher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }
}

private fun AppCompatActivity.pickMimes(mimes: List<String>, resultCallback: (Uri) -> Unit) {
    lateinit var launcher: ActivityResultLauncher<List<String>>
    launcher = activityResultRegistry.register(
        UUID.randomUUID().toString(),
        GetContentMimes()
    ) { result ->
        launcher.unregister()
        result?.let { uris ->
            resultCallback(uris)
        }
    }
    launcher.launch(mimes)
}
