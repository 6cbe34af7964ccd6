package pdf.scanner.editor.cam.scanner.presentation

import android.graphics.Point
import android.net.Uri
import android.util.Size

/**
 * A scanned picture with the document corners found on it, in the coordinates of [imageSize];
 * [points] is null when no document edges were detected.
 */
data class CroppedPicture(
    val uri: Uri,
    val points: List<Point>?,
    val imageSize: Size
)
