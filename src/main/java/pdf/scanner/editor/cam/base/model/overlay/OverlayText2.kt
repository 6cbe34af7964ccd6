/*
 * Renders overlay text by laying out a TextView into an offscreen bitmap sized to the mapped
 * foreground box, then drawing that bitmap onto the canvas. Font size and padding are scaled by
 * the canvas-to-background height ratio. The bitmap is then placed with a matrix that translates
 * to the mapped offset and scales and rotates about the box center. The view must be measured and
 * laid out before it draws, and the bitmap is recycled after each draw.
 */
package pdf.scanner.editor.cam.base.model.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.DisplayMetrics
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.util.UUID
import kotlin.math.roundToInt

data class OverlayText2(
    override val id: String = UUID.randomUUID().toString(),
    override val foregroundSize: Size,
    override val backgroundSize: Size,
    override val params: OverlayEntity.Params,
    val context: Context,
    val text: String,
    val fontSize: Float,
    val fontColor: Int
) : OverlayEntity {

    override fun onDraw(canvas: Canvas) {

        val offset = params.offset
        val scale = params.scale
        val rotate = params.rotate

        val metrics: DisplayMetrics = context.resources.displayMetrics

        val canvasW = canvas.width
        val canvasH = canvas.height

        val bgW = backgroundSize.width.toFloat()
        val bgH = backgroundSize.height.toFloat()

        val fgW = foregroundSize.width.toFloat()
        val fgH = foregroundSize.height.toFloat()

        // compute overlay text size on canvas(bitmap)
        val ratioW = canvasW.toFloat() / bgW.toFloat()
        // Width and height ratios are kept separate, so a canvas whose aspect differs from the
        // background stretches the box unevenly.
        val ratioH = canvasH.toFloat() / bgH.toFloat()

        val w = (fgW * ratioW).roundToInt()
        val h = (fgH * ratioH).roundToInt()

        // Only the height ratio scales the font: a 16 font on a canvas twice the background height
        // becomes 32.
        val fontSize = fontSize * ratioH
        // Padding is in dp, converted with density, then scaled like the font.
        val textPadPx = (TEXT_PADDING * metrics.density * ratioH).toInt()

        val lp = LinearLayout.LayoutParams(w, h)

        val textView = TextView(context).apply {
            this.setPadding(textPadPx, textPadPx, 0, 0)
            this.layoutParams = lp
            this.setTextColor(fontColor)
            this.text = this@OverlayText2.text
            textSize = fontSize
            this.gravity = Gravity.START
            setBackgroundColor(Color.TRANSPARENT)
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            isDrawingCacheEnabled = true
            paint.isAntiAlias = true
            // AT_MOST lets the text measure smaller than the box but never larger.
            measure(
                View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST)
            )
        }

        // createBitmap throws if w or h rounds to zero.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.density = DisplayMetrics.DENSITY_DEFAULT

        val bitmapCanvas = Canvas(bitmap)
        // Layout to the full box is needed before draw, or the TextView renders with no bounds.
        textView.layout(0, 0, w, h)
        textView.draw(bitmapCanvas)

        // compute overlay text position on canvas(bitmap)
        val x = offset.x * canvasW / bgW
        val y = offset.y * canvasH / bgH

        val matrix = Matrix()
        matrix.setTranslate(x, y)
        // Because w and h are Ints, w / 2 is integer division, so odd sizes put the pivot half a
        // pixel off center.
        matrix.postScale(scale, scale, x + w / 2, y + h / 2)
        matrix.postRotate(rotate, x + w / 2, y + h / 2)

        val paint = Paint().apply {
            isSubpixelText = true
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }
        canvas.drawBitmap(bitmap, matrix, paint)

        // The bitmap is created per call and freed right after it is drawn.
        bitmap.recycle()
    }

}
