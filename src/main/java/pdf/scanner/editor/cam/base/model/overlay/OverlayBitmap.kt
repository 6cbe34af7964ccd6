/*
 * Draws an in-memory bitmap onto a canvas, mapping its size and offset from background coordinates
 * to canvas pixels. Each draw makes a scaled copy and places it with a matrix that translates it,
 * then scales and rotates it about the copy's centre. The copy is recycled afterwards, and a
 * bitmap that is already recycled is skipped.
 */
package pdf.scanner.editor.cam.base.model.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Size
import java.util.UUID
import kotlin.math.roundToInt

@Deprecated("use OverlayBitmap2")
data class OverlayBitmap(
    override val id: String = UUID.randomUUID().toString(),
    override val foregroundSize: Size,
    override val backgroundSize: Size,
    override val params: OverlayEntity.Params,
    val bitmap: Bitmap,
) : OverlayEntity {
    override fun onDraw(canvas: Canvas): Unit = with(params) {
        // Drawing a recycled bitmap would throw, so nothing is drawn.
        if (bitmap.isRecycled) return

        val canvasWidth = canvas.width
        val canvasHeight = canvas.height

        val alpha = alpha
        val offset = offset
        val scale = scale
        val rotate = rotate

        val baseW = backgroundSize.width
        val baseH = backgroundSize.height
        val V1W = foregroundSize.width
        val V1H = foregroundSize.height
        val V2W = canvasWidth
        val V2H = canvasHeight

        // Foreground size in canvas pixels: for example, foreground 200, background 1000 and
        // canvas 500 give 100.
        val imageW = (V1W.toFloat() * V2W.toFloat() / baseW.toFloat())
        val imageH = (V1H.toFloat() * V2H.toFloat() / baseH.toFloat())

        val imageWInt = imageW.roundToInt()
        val imageHInt = imageH.roundToInt()
        val imageBitmap = Bitmap.createScaledBitmap(bitmap, imageWInt, imageHInt, false)

        val defOffX = (offset.x.toFloat() * V2W.toFloat() / baseW.toFloat())
        val defOffY = (offset.y.toFloat() * V2H.toFloat() / baseH.toFloat())

        val matrix = Matrix().apply {
            val cx = (defOffX + imageW.div(2f))
            val cy = (defOffY + imageH.div(2f))
            setTranslate(defOffX, defOffY)
            // Scale and rotation pivot on the image centre, so the image grows and turns in place.
            postScale(scale, scale, cx, cy)
            postRotate(rotate, cx, cy)
        }
        val paint = Paint().apply {
            setAntiAlias(true)
            setFilterBitmap(true)
            setDither(true)
            setAlpha((alpha * 255f).roundToInt())
        }
        canvas.drawBitmap(imageBitmap, matrix, paint)

        // createScaledBitmap can return the source itself when the sizes already match, so only a
        // separate copy is recycled.
        if (imageBitmap !== bitmap) imageBitmap.recycle()
    }
}
