package pdf.scanner.editor.cam.base.model.overlay

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.Size
import java.util.UUID
import kotlin.math.roundToInt

/**
 * A drawn path (a signature) stroked onto the canvas. The path and thickness are in backgroundSize
 * pixels, relative to the overlay's own box of foregroundSize.
 */
data class OverlayVector(
    override val id: String = UUID.randomUUID().toString(),
    override val foregroundSize: Size,
    override val backgroundSize: Size,
    override val params: OverlayEntity.Params,
    val path: Path,
    val thickness: Float,
    val color: Int,
) : OverlayEntity {
    override fun onDraw(canvas: Canvas): Unit = with(params) {
        val scaleX = canvas.width.toFloat() / backgroundSize.width
        val scaleY = canvas.height.toFloat() / backgroundSize.height

        val x = offset.x * scaleX
        val y = offset.y * scaleY
        // Scale and rotation pivot on the box centre, as for the image overlays.
        val cx = x + foregroundSize.width * scaleX / 2f
        val cy = y + foregroundSize.height * scaleY / 2f
        val matrix = Matrix().apply {
            setScale(scaleX, scaleY)
            postTranslate(x, y)
            postScale(scale, scale, cx, cy)
            postRotate(rotate, cx, cy)
        }
        val canvasPath = Path(path).apply { transform(matrix) }
        val opacity = (alpha * android.graphics.Color.alpha(color)).roundToInt()
        val width = thickness * scaleX * scale
        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = this@OverlayVector.color
            this.alpha = opacity
            strokeWidth = width
        }
        canvas.drawPath(canvasPath, paint)
    }
}
