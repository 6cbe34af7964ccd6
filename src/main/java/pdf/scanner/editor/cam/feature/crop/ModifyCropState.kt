/*
 * Holds the page being cropped, its bitmap and corner points, and the pixel size for the crop
 * view.
 */
package pdf.scanner.editor.cam.feature.crop

import android.graphics.Bitmap
import android.graphics.Point
import android.util.Size
import pdf.scanner.editor.cam.feature.common.data.PageId

data class ModifyCropState(
    val pageId: PageId?,
    val points: List<Point>?,
    val bitmap: Bitmap?, val size: Size
)
