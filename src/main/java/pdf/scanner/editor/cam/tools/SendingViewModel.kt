/*
 * A constructor-injected ViewModel that saves recognized content as a new PDF and hands out
 * temporary PDF files through PdfFilesManager.
 */
package pdf.scanner.editor.cam.tools

import androidx.lifecycle.ViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.storage.types.CompressionLevel

class SendingViewModel @Inject constructor(
    private val pdfFilesManager: PdfFilesManager,
    private val pdfService: PdfService
) :
    ViewModel() {

    suspend fun insertNew(bytes: ByteArray) {
        pdfService.makePdf(
            bytes = bytes,
            name = String.format(
                "%s_%s",
                pdfFilesManager.context.getString(R.string.recognized),
                SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(Date())
            ),
            pwd = null,
            CompressionLevel.DEFAULT,
        )
    }

    fun mkTmpFile(name: String): File = pdfFilesManager.tmpPdfFile(name)
}
