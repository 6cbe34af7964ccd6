/*
 * Prints a stored PDF through the system print service, or shares it as a content URI through an
 * app chooser. share runs shareUri on the IO dispatcher, which copies the stored file to a
 * temporary file and exposes it through a FileProvider URI, then passes that URI to sharePdf.
 */
package pdf.scanner.editor.cam.tools

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.print.PrintManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.print.PdfDocumentAdapter
import pdf.scanner.editor.storage.entity.PdfEntity

/**
 * The entity's name becomes the print job name, and the adapter is built from both the entity and
 * the activity.
 */
fun PdfEntity.print(activity: AppCompatActivity) {
  val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
  printManager.print(name, PdfDocumentAdapter(this, activity), null)
}

suspend fun PdfEntity.share(context: Context) {
  val shareUri = shareUri(context = context)
  shareUri.sharePdf(context)
}

suspend fun PdfEntity.shareUri(context: Context): Uri = withContext(Dispatchers.IO) {
  // The application context is used both for the file manager and as the provider context, so
  // neither keeps the calling context.
  val applicationContext = context.applicationContext!!
  val pdfFilesManager = PdfFilesManager(applicationContext)

  val file = pdfFilesManager.getFile(this@shareUri)
  val tempFile = pdfFilesManager.tmpPdfFile(name)
  // With overwrite set, an earlier temporary file of the same name is replaced instead of failing
  // the copy.
  file.copyTo(tempFile, overwrite = true)

  // The package name is used as the authority, so it must match the FileProvider declared for this
  // app or the call throws.
  FileProvider.getUriForFile(applicationContext, applicationContext.packageName, tempFile)
}

fun Uri.sharePdf(context: Context) {
  val shareIntent = Intent(Intent.ACTION_SEND)
  val message = context.resources.getString(
    R.string.label_share_with_app,
    "https://app-link.example/download"
  )
  shareIntent.putExtra(Intent.EXTRA_TEXT, message)
  shareIntent.putExtra(Intent.EXTRA_STREAM, this)
  // This assignment replaces any earlier flags and lets the receiving app read the URI.
  shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
  shareIntent.type = "application/pdf"
  // FLAG_ACTIVITY_NEW_TASK allows starting the chooser from a context that is not an activity.
  context.startActivity(
    Intent.createChooser(shareIntent, context.resources.getString(R.string.choose_action))
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
  )
}
