/*
 * Draws an image loaded from a content Uri onto a canvas as one overlay, mapping its foreground
 * size and offset from background coordinates into canvas pixels. onDraw decodes a bitmap at the
 * mapped size, translates it, then scales and rotates it about its mapped center, tints it with
 * the params color and alpha, and recycles it.
 */
package pdf.scanner.editor.cam.base.model.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.util.Size
import pdf.scanner.editor.cam.base.image.getScaledBitmap
import java.util.UUID
import kotlin.math.roundToInt

data class OverlayRaster(
    override val id: String = UUID.randomUUID().toString(),
    override val foregroundSize: Size,
    override val backgroundSize: Size,
    override val params: OverlayEntity.Params,
    val context: Context,
    val uri: Uri
) : OverlayEntity {

    override fun onDraw(canvas: Canvas) {
        val canvasW = canvas.width
        val canvasH = canvas.height
        val offset = params.offset
        val scale = params.scale
        val rotate = params.rotate

        val bgW = backgroundSize.width.toFloat()
        val bgH = backgroundSize.height.toFloat()

        val fgW = foregroundSize.width.toFloat()
        val fgH = foregroundSize.height.toFloat()

        // compute overlay highlight size on canvas(bitmap)
        val w = fgW * canvasW.toFloat() / bgW
        // Example: a 100x50 foreground on a 1000x500 background drawn to a 2000x1000 canvas gives
        // w=200 and h=100.
        val h = fgH * canvasH.toFloat() / bgH

        // Decoding happens on every draw, and nothing is drawn when the loader yields no bitmap.
        val bitmapResource = context.getScaledBitmap(uri, w.roundToInt(), h.roundToInt())

        bitmapResource?.bitmap?.let { bitmap ->
            // compute overlay highlight position on canvas(bitmap)
            val x = (offset.x * canvasW.toFloat() / bgW)
            val y = (offset.y * canvasH.toFloat() / bgH)

            val matrix = Matrix()
            matrix.setTranslate(x, y)
            // Pivoting on the mapped center makes the overlay grow and turn in place instead of
            // about its top-left corner.
            matrix.postScale(scale, scale, x + w / 2, y + h / 2)
            matrix.postRotate(rotate, x + w / 2, y + h / 2)
            val paint = Paint().apply {
                // SRC_IN keeps the bitmap's alpha but replaces its colors with tintColor, so the
                // image acts as a mask.
                colorFilter = PorterDuffColorFilter(params.tintColor, PorterDuff.Mode.SRC_IN)
                alpha = (params.alpha * 255f).roundToInt()
            }
            canvas.drawBitmap(bitmap, matrix, paint)

            // The bitmap is not kept between draws, so it is freed as soon as it is drawn.
            bitmap.recycle()
        }
    }

}
