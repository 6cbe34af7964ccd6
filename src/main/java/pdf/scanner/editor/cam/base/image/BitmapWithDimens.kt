/*
 * Holds a bitmap plus the originalWidth and originalHeight values carried with it.
 */
package pdf.scanner.editor.cam.base.image

import android.graphics.Bitmap

data class BitmapWithDimens(
    val bitmap: Bitmap,
    val originalWidth: Int,
    val originalHeight: Int
)
