/*
 * Draws a bitmap loaded through a BitmapRequest onto a canvas, mapping its size and offset from
 * background coordinates to canvas pixels. The bitmap is requested at its final scaled size, so
 * the matrix only translates and rotates it. If the request returns null, nothing is drawn.
 * Otherwise the bitmap is recycled after drawing, so the request must hand over a bitmap that
 * nothing else still uses.
 */
package pdf.scanner.editor.cam.base.model.overlay

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.util.Size
import java.util.UUID
import kotlin.math.roundToInt

data class OverlayBitmap2(
    override val id: String = UUID.randomUUID().toString(),
    override val foregroundSize: Size,
    override val backgroundSize: Size,
    override val params: OverlayEntity.Params,
    val uri: Uri,
    val request: BitmapRequest,
) : OverlayEntity {
    override fun onDraw(canvas: Canvas): Unit = with(params) {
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

        val imageW = (V1W.toFloat() * V2W.toFloat() / baseW.toFloat())
        val imageH = (V1H.toFloat() * V2H.toFloat() / baseH.toFloat())

        val scaledW = scale * imageW
        val scaledH = scale * imageH
        // For example, an image 100 wide at scale 2 requests 200 pixels, and the offset below
        // moves it left by 50.
        val reqW = scaledW.roundToInt()
        val reqH = scaledH.roundToInt()
        val imageBitmap = request.invoke(uri, reqW, reqH) ?: return

        // shift so the scaled bitmap stays centred on the unscaled position
        val defOffX = (offset.x.toFloat() * V2W.toFloat() / baseW.toFloat()) - (scaledW - imageW) / 2
        val defOffY = (offset.y.toFloat() * V2H.toFloat() / baseH.toFloat()) - (scaledH - imageH) / 2

        val matrix = Matrix().apply {
            setTranslate(defOffX, defOffY)
            // Rotation pivots on the centre of the scaled rectangle.
            postRotate(rotate, defOffX + scaledW / 2f, defOffY + scaledH / 2f)
        }
        val paint = Paint().apply {
            setAntiAlias(true)
            setFilterBitmap(true)
            setDither(true)
            setAlpha((alpha * 255f).roundToInt())
        }
        canvas.drawBitmap(imageBitmap, matrix, paint)

        imageBitmap.recycle()
    }
}
