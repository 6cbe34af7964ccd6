package pdf.scanner.reader.online.pro.crop.trapez

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.galmeno.polygorncrop.crop.orientation
import kotlin.math.hypot

/**
 * Shows a bitmap (fitted to the view) with a four-cornered crop frame over it. Each corner can be
 * dragged within the bitmap as long as the frame stays convex. The corners are kept in bitmap
 * pixels, in the order top left, top right, bottom right, bottom left.
 */
class QuadrialateralImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density

    private val anchorRadius = Constants.ANCHOR_DRAWING_SIZE * density

    // A finger is wider than the drawn anchor, so a touch this close still takes it.
    private val touchRadius = Constants.ANCHOR_SIZE_DP * density * 3

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = Constants.LINE_WIDTH_DP * density * 3
        color = FRAME_COLOR
    }

    private val anchorFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    private val anchorStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = Constants.LINE_WIDTH_DP * density * 3
        color = FRAME_COLOR
    }

    private val points = mutableListOf<Point>()
    private var bitmapWidth = 0
    private var bitmapHeight = 0
    private var touchItem = TouchItem.NONE
    private val framePath = Path()

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /**
     * The corners as they stand now, in bitmap pixels; empty while there is no bitmap.
     */
    val croppingPoints: List<Point>
        get() = points.map { Point(it) }

    /**
     * Shows the bitmap with the frame on the given corners (bitmap pixels, any order), or on the
     * bitmap's own corners when points is null or does not hold four points.
     */
    fun setImageBitmap(bitmap: Bitmap?, points: List<Point>?) {
        super.setImageBitmap(bitmap)
        this.points.clear()
        touchItem = TouchItem.NONE
        bitmapWidth = bitmap?.width ?: 0
        bitmapHeight = bitmap?.height ?: 0
        if (bitmap != null) {
            val corners = if (points != null && points.size == 4) points else listOf(
                Point(0, 0), Point(bitmapWidth, 0), Point(bitmapWidth, bitmapHeight), Point(0, bitmapHeight)
            )
            this.points.addAll(inFrameOrder(corners))
        }
        invalidate()
    }

    private fun inFrameOrder(corners: List<Point>): List<Point> {
        val topLeft = corners.minBy { it.x + it.y }
        val bottomRight = corners.maxBy { it.x + it.y }
        val rest = corners.filter { it !== topLeft && it !== bottomRight }
        val topRight = rest.maxByOrNull { it.x - it.y } ?: topLeft
        val bottomLeft = rest.firstOrNull { it !== topRight } ?: bottomRight
        return listOf(topLeft, topRight, bottomRight, bottomLeft).map { Point(it) }
    }

    private fun cornerIndex(item: TouchItem) = when (item) {
        TouchItem.SELECTOR_TL -> 0
        TouchItem.SELECTOR_TR -> 1
        TouchItem.SELECTOR_BR -> 2
        TouchItem.SELECTOR_BL -> 3
        TouchItem.NONE -> -1
    }

    /** Bitmap pixels to view pixels: the fitting matrix, then the padding ImageView draws inside. */
    private fun toView(point: Point): PointF =
        imageMatrix.convertPoint(PointF(point.x.toFloat(), point.y.toFloat())).apply { offset(paddingLeft.toFloat(), paddingTop.toFloat()) }

    private fun toBitmap(x: Float, y: Float): PointF {
        val inverse = Matrix()
        imageMatrix.invert(inverse)
        return inverse.convertPoint(PointF(x - paddingLeft, y - paddingTop))
    }

    private fun isConvex(quad: List<Point>): Boolean {
        val turns = quad.indices.map { orientation(quad[it], quad[(it + 1) % 4], quad[(it + 2) % 4]) }
        return turns.all { it == 1 } || turns.all { it == -1 }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (points.size != 4) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val nearest = TouchItem.entries.filter { it != TouchItem.NONE }
                    .minBy { val p = toView(points[cornerIndex(it)]); hypot(p.x - event.x, p.y - event.y) }
                val anchor = toView(points[cornerIndex(nearest)])
                if (hypot(anchor.x - event.x, anchor.y - event.y) > touchRadius) return false
                touchItem = nearest
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchItem == TouchItem.NONE) return false
                val target = toBitmap(event.x, event.y)
                val moved = Point(
                    target.x.toInt().coerceIn(0, bitmapWidth),
                    target.y.toInt().coerceIn(0, bitmapHeight)
                )
                val candidate = points.toMutableList().apply { set(cornerIndex(touchItem), moved) }
                // A move that would fold the frame over itself is not taken.
                if (isConvex(candidate)) {
                    points[cornerIndex(touchItem)] = moved
                    invalidate()
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchItem = TouchItem.NONE
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.size != 4) return
        val corners = points.map { toView(it) }
        framePath.reset()
        framePath.moveTo(corners[0].x, corners[0].y)
        corners.drop(1).forEach { framePath.lineTo(it.x, it.y) }
        framePath.close()
        canvas.drawPath(framePath, linePaint)
        corners.forEach {
            canvas.drawCircle(it.x, it.y, anchorRadius, anchorFillPaint)
            canvas.drawCircle(it.x, it.y, anchorRadius, anchorStrokePaint)
        }
    }

    private companion object {
        val FRAME_COLOR = Color.rgb(0x3D, 0x7E, 0xFF)
    }
}
