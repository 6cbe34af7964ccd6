/*
 * Supplies a Uri to save to, for a MIME type and file name, or null.
 */
package pdf.scanner.editor.cam.domain

import android.net.Uri

interface DocumentRequestProvider {
    suspend fun getDocumentUriToSave(mime: String, outputFileName: String): Uri?
}
