package pdf.scanner.editor.cam.base.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * The documents the import accepts: PDFs, and Word files that the backend converts to PDF.
 */
val SUPPORTED_FORMATS = listOf(
    "application/pdf",
    "application/msword",
    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
)

private fun openDocumentIntent(mimes: List<String>, allowMultiple: Boolean) =
    Intent(Intent.ACTION_OPEN_DOCUMENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .setType(mimes.singleOrNull() ?: "*/*")
        .putExtra(Intent.EXTRA_MIME_TYPES, mimes.toTypedArray())
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)

/**
 * Opens documents of the given MIME types with the system picker. The result is null when the pick
 * is cancelled.
 */
class GetContentsDocuments(
    private val allowMultiple: Boolean
) : ActivityResultContract<List<String>, List<Uri>?>() {

    override fun createIntent(context: Context, input: List<String>): Intent =
        openDocumentIntent(input, allowMultiple)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri>? {
        if (resultCode != Activity.RESULT_OK || intent == null) return null
        val clipData = intent.clipData
        return if (clipData != null) List(clipData.itemCount) { clipData.getItemAt(it).uri }
        else listOfNotNull(intent.data)
    }
}

/**
 * Opens one document of the given MIME types with the system picker; null when cancelled.
 */
class GetContentMimes : ActivityResultContract<List<String>, Uri?>() {

    override fun createIntent(context: Context, input: List<String>): Intent =
        openDocumentIntent(input, false)

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data else null
}
