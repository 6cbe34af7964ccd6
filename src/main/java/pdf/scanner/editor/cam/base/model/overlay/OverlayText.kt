/*
 * Draws multi-line text onto a canvas as an overlay, mapping the foreground box and offset from
 * background coordinates into canvas pixels. Scale is applied through the paint's text size, not
 * through the matrix. The position is shifted so the scaled box keeps the same center. The matrix
 * then only translates and rotates about that center before each line is drawn.
 */
package pdf.scanner.editor.cam.base.model.overlay

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.DisplayMetrics
import android.util.Size
import java.util.UUID
import kotlin.math.roundToInt

data class OverlayText(
    override val id: String = UUID.randomUUID().toString(),
    override val foregroundSize: Size,
    override val backgroundSize: Size,
    override val params: OverlayEntity.Params,
    val text: String,
    val fontSize: Float,
    val fontColor: Int
) : OverlayEntity {

    override fun onDraw(canvas: Canvas) {
        // System display metrics are used, so the density does not depend on any app Context.
        val metrics: DisplayMetrics = Resources.getSystem().displayMetrics

        val canvasW = canvas.width
        val canvasH = canvas.height
        val alpha = params.alpha
        val offset = params.offset
        val scale = params.scale
        val rotate = params.rotate

        val bgW = backgroundSize.width.toFloat()
        val bgH = backgroundSize.height.toFloat()

        val fgW = foregroundSize.width.toFloat()
        val fgH = foregroundSize.height.toFloat()

        // compute overlay text size on canvas(bitmap)
        val baseW = fgW * canvasW.toFloat() / bgW.toFloat()
        val baseH = fgH * canvasH.toFloat() / bgH.toFloat()
        val w = baseW * scale
        val h = baseH * scale

        // compute overlay text position on canvas(bitmap)
        val x = (offset.x * canvasW.toFloat() / bgW.toFloat()) - (w - baseW) / 2
        // Shifting by half the growth keeps the center fixed: with baseW=200 and scale=1.5, w is
        // 300 and x moves 50 pixels left.
        val y = (offset.y * canvasH.toFloat() / bgH.toFloat()) - (h - baseH) / 2

        val textPaint = Paint().apply {
            isAntiAlias = true
            color = fontColor
            // Font size is treated as dp and multiplied by scale, which stands in for a matrix
            // scale.
            textSize = fontSize * scale * metrics.density
            this.alpha = (alpha * 255).roundToInt()
        }

        val matrix = Matrix()
        matrix.setTranslate(x, y)
        // The rotation pivot is the scaled box's center, which matches the unscaled center because
        // of the shift above.
        matrix.postRotate(rotate, x + w / 2, y + h / 2)


        canvas.save()
        canvas.concat(matrix)
        text.split("\n").forEachIndexed { index, line ->
            val size = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent
            val textY = index * size + size / 2 - textPaint.fontMetrics.descent
            canvas.drawText(line, 0f, textY, textPaint)
        }
        canvas.restore()
    }

}
