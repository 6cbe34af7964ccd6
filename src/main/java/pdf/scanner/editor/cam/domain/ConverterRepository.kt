/*
 * Declares three conversions: PDF to images, PDF to documents, and HTML to documents. Each returns
 * a Flow of Resource states, and UI callbacks supply passwords and save locations.
 */
package pdf.scanner.editor.cam.domain

import android.net.Uri
import kotlinx.coroutines.flow.Flow
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.pro.backend.Format

interface ConverterRepository {
    fun pdfToImages(inputUri: Uri, format: Format, request: PdfRequestPassword): Flow<Resource<String>>

    fun pdfToDocuments(inputUri: Uri, format: Format, request: UiRequest): Flow<Resource<Uri>>

    fun htmlToDocuments(html: String, outFileName: String, outFormat: Format, request: UiRequest): Flow<Resource<Uri>>
}
