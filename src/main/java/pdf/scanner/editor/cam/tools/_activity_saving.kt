/*
 * Offers a produced document to the user in a dialog and carries out the chosen action: inserting
 * it as a new PDF through SendingViewModel, sharing it through a temporary file and a chooser, or
 * writing it to a location the user picks. The suspend overload of sendDocument only derives a
 * file name from a PdfEntity and passes it to the dialog overload. Each action runs in the
 * activity's lifecycleScope, so its work is cancelled along with the activity. Every caught
 * failure shows the same internal-error toast, and only while the coroutine is still active.
 * saveDocument chains two result launchers, the permission request first and the document picker
 * second, and each launcher unregisters itself in its own callback.
 */
package pdf.scanner.editor.cam.tools

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import java.io.OutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import okio.source
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.toFile
import pdf.scanner.editor.storage.entity.PdfEntity
import timber.log.Timber

fun AppCompatActivity.sendDocument(
    filename: String,
    documentBytes: ByteArray,
    mime: String,
    format: String,
) {
    // The dialog title is picked by an exact MIME match, and any type not listed falls back to the
    // DOCX title.
    val builder = AlertDialog.Builder(this)
    builder.setTitle(
        when (mime) {
            "application/pdf" -> getString(R.string.alert_title_pdf_file)
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> getString(
                R.string.alert_title_docx_file
            )
            "application/vnd.openxmlformats-officedocument.presentationml.presentation" -> getString(
                R.string.alert_title_pptx_file
            )
            "application/fb2" -> getString(R.string.alert_title_fb2_file)
            "application/epub+zip" -> getString(R.string.alert_title_epub_file)
            else -> getString(R.string.alert_title_docx_file)
        }
    )

    // Only the PDF MIME type gets the button that hands the bytes to addPdfDocument, so other
    // formats can only be shared or saved.
    if (mime == "application/pdf") {
        builder.setNegativeButton(getString(R.string.save_as_new_pdf_in)) { _, _ ->
            addPdfDocument(documentBytes)
        }
    }
    builder.setNeutralButton(getString(R.string.action_share)) { _, _ ->
        shareDocument(filename, documentBytes, mime)
    }
    builder.setPositiveButton(getString(R.string.label_file)) { dialog, _ ->
        saveDocument(filename, documentBytes, mime)
        dialog.dismiss()
    }

    builder.show()
}


fun AppCompatActivity.addPdfDocument(
    documentBytes: ByteArray
) {
    // ViewModelProvider(this) is scoped to this activity, so repeated calls reuse the same
    // SendingViewModel instance.
    val sendingViewModel =
        ViewModelProvider(this)[SendingViewModel::class.java]

    lifecycleScope.launch {
        try {
            sendingViewModel.insertNew(documentBytes)
            // isActive turns false once the coroutine is cancelled, for example when the activity
            // is destroyed, so no toast is raised for a screen that is gone.
            if (isActive)
                Toast.makeText(
                    this@addPdfDocument,
                    getString(R.string.successfully_saved),
                    Toast.LENGTH_SHORT
                ).show()
        } catch (e: Exception) {
            if (isActive)
                Toast.makeText(
                    this@addPdfDocument,
                    getString(R.string.toast_error_internal),
                    Toast.LENGTH_SHORT
                ).show()
            // Only the failure path is logged, at info level.
            Timber.i(e)
        }

    }
}

suspend fun AppCompatActivity.sendDocument(
    entity: PdfEntity,
    documentBytes: ByteArray,
    mime: String,
    format: String
) {
    // Every ".pdf" occurrence is removed before the format is appended. For example, "scan.pdf"
    // with format "docx" gives "scan.docx", and "a.pdf.copy.pdf" gives "a.copy.docx".
    val filename = entity.name.replace(".pdf", "") + "." + format
    sendDocument(filename, documentBytes, mime, format)
}

fun AppCompatActivity.shareDocument(
    filename: String,
    documentBytes: ByteArray,
    mime: String,
) {

    val sendingViewModel = ViewModelProvider(this)[SendingViewModel::class.java]

    lifecycleScope.launch {
        try {
            // The temporary file is filled on the IO dispatcher before its URI is built, so the
            // chooser starts only after the write has finished.
            val file = sendingViewModel.mkTmpFile(filename)
            withContext(Dispatchers.IO) {
                documentBytes.toFile(file)
            }
            // The package name is used as the FileProvider authority. The provider declared in the
            // manifest must use that same authority and cover the temp file's directory, otherwise
            // getUriForFile throws and the error toast appears.
            val document: Uri =
                FileProvider.getUriForFile(
                    this@shareDocument,
                    packageName, file
                )

            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_STREAM, document)
            intent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.label_share_with_app, "https://share.example/app")
            )
            // This flag grants the receiving app read access to the content URI. Assigning flags
            // replaces any flags set earlier.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.type = mime
            startActivity(
                Intent.createChooser(
                    intent,
                    resources.getString(R.string.choose_action)
                )
            )
        } catch (e: Exception) {
            // Share failures are reported by toast but, unlike those in addPdfDocument, are not
            // logged.
            if (isActive)
                Toast.makeText(
                    this@shareDocument, getString(R.string.toast_error_internal),
                    Toast.LENGTH_SHORT
                )
                    .show()
        }
    }
}

fun AppCompatActivity.saveDocument(
    filename: String,
    documentBytes: ByteArray,
    mime: String,
) {

    lifecycleScope.launch {
        // Asks for storage permissions first, then lets the user pick the target document
        try {
            // A fresh random key on each call keeps repeated saves from colliding in the registry.
            // Registering by key, rather than through registerForActivityResult, allows
            // registration after the activity has started.
            val requestKey = UUID.randomUUID().toString()
            // This is lateinit because the callback needs the launcher to unregister itself, and
            // the launcher only exists once register returns. The also call assigns it before
            // launch, so it is set by the time the callback runs.
            lateinit var permissionLauncher: ActivityResultLauncher<*>
            activityResultRegistry.register(
                requestKey,
                ActivityResultContracts.RequestMultiplePermissions()
            ) {
                // Launchers registered without a lifecycle owner stay in the registry until they
                // are unregistered, so the callback removes its own entry first.
                permissionLauncher.unregister()
                // An empty result map, as when the request is interrupted, ends the flow silently.
                if (it.isEmpty())
                    return@register
                // Proceeds as soon as any single permission is granted, and the break keeps it to
                // one save picker even when both are granted. From Q on the picker opens anyway,
                // since it needs no permission; before Q, if none are granted, nothing happens and
                // no message is shown.
                for ((_, value) in it)
                    if (value || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        lifecycleScope.launch {
                            try {
                                // The picker gets its own random key for the same reason as the
                                // permission request.
                                val _requestKey = UUID.randomUUID().toString()
                                lateinit var pickerLauncher: ActivityResultLauncher<*>
                                // The picker is launched with the suggested filename. Its callback
                                // receives the chosen URI, and a null URI ends the flow without
                                // any message.
                                activityResultRegistry.register(
                                    _requestKey,
                                    CreateDocument(mime)
                                ) { uri ->
                                    pickerLauncher.unregister()
                                    uri?.let {
                                        lifecycleScope.launch {
                                            try {
                                                withContext(Dispatchers.IO) {
                                                    // openOutputStream may return null. checkNotNull
                                                    // turns that into an IllegalStateException, which
                                                    // the surrounding catch reports with the
                                                    // internal-error toast.
                                                    val stream: OutputStream =
                                                        checkNotNull(
                                                            PdfFilesManager(
                                                                this@saveDocument
                                                            ).context
                                                                .contentResolver
                                                                .openOutputStream(uri)
                                                        ) { "Cannot open output document URI" }
                                                    // The Okio buffers copy the whole byte array into
                                                    // the chosen document. The finally block closes both
                                                    // ends even when writing fails, and closing the
                                                    // buffered sink also closes the resolver's output
                                                    // stream.
                                                    val target = stream.sink().buffer()
                                                    val source = documentBytes.inputStream()
                                                    try {
                                                        target.writeAll(source.source().buffer())
                                                        target.flush()
                                                    } finally {
                                                        source.close()
                                                        target.close()
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                if (isActive)
                                                    Toast.makeText(
                                                        this@saveDocument,
                                                        getString(R.string.toast_error_internal),
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                            }
                                        }
                                    }
                                }.also { pickerLauncher = it }.launch(filename)
                            } catch (e: Exception) {
                                // This catches failures in registering or launching the picker
                                // itself, while write errors are handled inside the picker
                                // callback.
                                if (isActive)
                                    Toast.makeText(
                                        this@saveDocument,
                                        getString(R.string.toast_error_internal),
                                        Toast.LENGTH_SHORT
                                    ).show()
                            }
                        }
                        break
                    }
            }.also { permissionLauncher = it }.launch(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        } catch (e: Exception) {
            // This catches failures in registering or launching the permission request.
            if (isActive)
                Toast.makeText(
                    this@saveDocument, getString(R.string.toast_error_internal),
                    Toast.LENGTH_SHORT
                )
                    .show()
        }
    }
}
