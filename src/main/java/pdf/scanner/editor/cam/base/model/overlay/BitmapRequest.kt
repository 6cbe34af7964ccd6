/*
 * Loads a bitmap for a URI at a requested size, or null.
 */
package pdf.scanner.editor.cam.base.model.overlay

import android.graphics.Bitmap
import android.net.Uri

fun interface BitmapRequest {
    operator fun invoke(uri: Uri, requiredWidth: Int, requiredHeight: Int): Bitmap?
}
