package pdf.scanner.editor.cam.domain

import android.net.Uri

/**
 * Suspending, so the caller waits until a password or null is returned.
 */
interface PdfRequestPassword {
    /**
     * @param fileName file name being requested
     * @return pdf password OR null
     */
    suspend fun requestPassword(uri: Uri, fileName: String): String?
}
