/*
 * Opens a PDF from a content URI or a byte array, with an optional password encoded as UTF-8. It
 * answers page count, page size and page text through one iText PdfDocument built on a PdfReader.
 * Both constructors create the reader first and the document on top of it. The instance must be
 * closed to release both.
 */
package pdf.scanner.editor.cam.engine.pdf

import android.content.Context
import android.net.Uri

import com.itextpdf.kernel.geom.Rectangle
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.ReaderProperties
import com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor
import com.itextpdf.kernel.pdf.canvas.parser.listener.LocationTextExtractionStrategy

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.nio.charset.StandardCharsets

class PdfInfo : Closeable{
    /**
     * If the reader or the document cannot be built, the resources opened so far are closed before
     * the exception is rethrown.
     */
    constructor(context: Context, uri: Uri, pwd: String?){
        val stream = context.contentResolver.openInputStream(uri)!!
        pdfReader = try {
            if (pwd == null) PdfReader(stream)
            else PdfReader(stream, ReaderProperties().setPassword(pwd.toByteArray(StandardCharsets.UTF_8)))
        } catch (e: Throwable) {
            stream.close()
            throw e
        }
        pdfDocument = try {
            PdfDocument(pdfReader)
        } catch (e: Throwable) {
            pdfReader.close()
            stream.close()
            throw e
        }
    }
    constructor(bytes: ByteArray, pwd: String?){
        val stream = ByteArrayInputStream(bytes)
        pdfReader = if (pwd == null) PdfReader(stream)
        else PdfReader(stream, ReaderProperties().setPassword(pwd.toByteArray(StandardCharsets.UTF_8)))
        pdfDocument = PdfDocument(pdfReader)
    }

    private val pdfReader: PdfReader
    private val pdfDocument: PdfDocument
    /**
     * Takes a zero-based index and converts it to iText's one-based numbering, so page 0 gives the
     * first page's size.
     */
    fun getPageSize(page: Int): Rectangle{
        return pdfDocument.getPage(page + 1).pageSize
    }

    fun getNumberOfPages(): Int = pdfDocument.numberOfPages

    /**
     * LocationTextExtractionStrategy orders text chunks by their position on the page, not by
     * their order in the content stream.
     */
    fun parseText(page: Int): String {
        return PdfTextExtractor.getTextFromPage(pdfDocument.getPage(page), LocationTextExtractionStrategy())
    }

    override fun close() {
        pdfReader.close()
        pdfDocument.close()
    }
}
