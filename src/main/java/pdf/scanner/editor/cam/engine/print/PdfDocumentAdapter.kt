/*
 * Prints a stored PDF by copying its file byte for byte into the print framework's destination;
 * layout only names the document, and write sends the whole file whatever pages are asked for.
 */
package pdf.scanner.editor.cam.engine.print

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.FileOutputStream
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.storage.entity.PdfEntity

/**
 * Hands the document's PDF file to the print framework as it is.
 */
class PdfDocumentAdapter(
    private val pdf: PdfEntity,
    private val context: Context,
) : PrintDocumentAdapter() {

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }
        val info = PrintDocumentInfo.Builder(pdf.name)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .build()
        // The changed flag is true whenever old and new attributes differ, including the first
        // call where old is null, so the framework asks for a new write; no page count is set, so
        // it stays unknown.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        try {
            PdfFilesManager(context.applicationContext).getFile(pdf).inputStream().use { input ->
                FileOutputStream(destination.fileDescriptor).use { output -> input.copyTo(output) }
            }
            // Cancellation is checked only after the full copy; the result claims all pages
            // because the requested ranges are ignored.
            if (cancellationSignal.isCanceled) callback.onWriteCancelled()
            else callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            // Any failure to open or copy the file is reported with its message, which may be
            // null.
            callback.onWriteFailed(e.message)
        }
    }
}
