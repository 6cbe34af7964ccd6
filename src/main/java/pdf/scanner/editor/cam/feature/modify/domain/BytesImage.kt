package pdf.scanner.editor.cam.feature.modify.domain

import android.util.Size

/**
 * An encoded page image with the pixel size it decodes to.
 */
class BytesImage(
    val data: ByteArray,
    val width: Int,
    val height: Int,
) {
    val size: Size get() = Size(width, height)
}
