package pdf.scanner.editor.cam.pro.backend

import android.graphics.Rect
import android.net.Uri

interface BytesImageFetcher {
    /**
     * Reads the image at [uri], crops it to the rectangle [cropRect] returns for the full image's
     * width and height (when given), fits it into [maxWidth] x [maxHeight] keeping the aspect
     * ratio and encodes it (JPEG at [quality], or PNG when it has alpha).
     */
    suspend fun getImageResizedBytes(
        uri: Uri,
        cropRect: ((Int, Int) -> Rect)? = null,
        quality: Int = 90,
        maxWidth: Int = 1920,
        maxHeight: Int = 1080
    ): ByteArray
}
