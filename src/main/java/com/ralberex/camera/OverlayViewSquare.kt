/*
 * Draws a dimming scrim over the view with a clear centred box framed by corner brackets. Inside
 * that box it fades in a detection rectangle, and it plays an expanding ring wherever the user
 * taps. onSizeChanged builds boxRect and strokePath from overlayWidth and overlayHeight, and
 * onDrawInternal draws them through viewPortMatrix, which pinch gestures rescale about the view
 * centre. onTouchEvent passes each event to the scale detector and treats a short, nearly
 * stationary press as a tap: it starts the ring and notifies focusingListener. A waveRadiusOffset
 * of -1 means no ring is drawn.
 */
package com.ralberex.camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

open class OverlayViewSquare @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), OverlayView {

  override var focusingListener: OverlayFocusingListener? = null
  protected var pressStartTime = 0L
  protected var pressedX = 0f
  protected var pressedY = 0f

  companion object {
    const val DOWNSCALE_FACTOR = 1f
  }

  protected var boundingAnimator: Animator? = null
  protected var boundingBox: Rect? = null

  /**
   * Maps the 0..1 alpha to the paint's 0..255 range and schedules a redraw; for example, 0.7 gives
   * 178.
   */
  protected var boundingBoxAlpha = 0f
    set(value) {
      field = value
      boundingBoxPaint.alpha = (value * 255).toInt()
      postInvalidateOnAnimation()
    }

  protected val boundingBoxDrawingRect = RectF()

  protected val boundingBoxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    color = ContextCompat.getColor(context, R.color.bounding_box)
  }

  protected val overlayStrokeWidth =
    resources.getDimensionPixelSize(R.dimen.overlay_stroke_width).toFloat()

  protected val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    color = Color.WHITE
    strokeWidth = 3f
  }

  protected val strokePaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.STROKE
      strokeWidth = overlayStrokeWidth
      color = ContextCompat.getColor(context, R.color.bounding_box)
      strokeCap = Paint.Cap.ROUND
    }

  protected val scrimPaint = Paint().apply {
    color = ContextCompat.getColor(context, R.color.scrim_bg)
  }

  protected val boxPaint = Paint().apply {
    color = ContextCompat.getColor(context, R.color.bounding_box)
    style = Paint.Style.STROKE
    strokeWidth =
      context.resources.getDimensionPixelOffset(R.dimen.bounding_box).toFloat()
  }

  /**
   * CLEAR mode erases whatever lies under the drawn rect, which cuts the box out of the scrim
   * drawn just before it.
   */
  protected val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    strokeWidth = boxPaint.strokeWidth
    style = Paint.Style.FILL
    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
  }
  protected var waveAnimator: ValueAnimator? = null

  /**
   * Each change redraws the view; the value -1 is the sentinel onDrawInternal checks to skip the
   * ring.
   */
  protected var waveRadiusOffset = 0f
    set(value) {
      field = value
      postInvalidateOnAnimation()
    }

  protected var waveMaxRadius: Float =
    resources.getDimensionPixelSize(R.dimen.overlay_focusing_radius).toFloat()

  /**
   * Copies the tap point and grows the ring from 0 to waveMaxRadius over 420 ms, decelerating.
   */
  private fun drawAt(point: Point) {
    focusingPoint = Point(point)
    waveAnimator =
      ValueAnimator.ofFloat(0f, waveMaxRadius).apply {
        addUpdateListener { waveRadiusOffset = it.animatedValue as Float }
        duration = 420
        interpolator = DecelerateInterpolator()
        addListener(
          object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
              // Resetting to -1 hides the ring once the animation ends or is cancelled.
              waveRadiusOffset = -1.0f
              postInvalidate()
            }

            override fun onAnimationCancel(animation: Animator) {
              waveRadiusOffset = -1.0f
              postInvalidate()
            }
          }
        )
      }
    waveAnimator?.start()
  }

  protected var focusingPoint = Point(0, 0)

  /**
   * The distance limit is compared in dp, because distance() converts to dp; the duration limit is
   * in milliseconds.
   */
  protected val MAX_CLICK_DISTANCE = 15
  protected val MAX_CLICK_DURATION = 1000

  protected open var overlayWidth = resources.getDimensionPixelSize(R.dimen.overlay_width)
  protected open var overlayHeight = resources.getDimensionPixelSize(R.dimen.overlay_height)

  protected var scaleFactor: Float = 1f

  protected val scaleListener: ScaleGestureDetector.SimpleOnScaleGestureListener =
    object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

      override fun onScale(detector: ScaleGestureDetector): Boolean {
        updateScale(detector.scaleFactor)
        return true
      }

      // Caches the box size at the final scale; for example, a 300x200 overlay at factor 1.5 gives
      // 450x300, which onDrawInternal then uses to map detection rects.
      override fun onScaleEnd(detector: ScaleGestureDetector) {
        _boundingBoxSize = Size(
          (overlayWidth * scaleFactor).toInt(),
          (overlayHeight * scaleFactor).toInt(),
        )
      }
    }

  /**
   * Multiplies the running factor by the gesture's step, then clamps it between 0.5 and the
   * largest factor at which the overlay still fits the view. For a 1080x1920 view with a 600x400
   * overlay, the upper bound is min(1.8, 4.8) = 1.8.
   */
  protected open fun updateScale(scale: Float) {
    scaleFactor *= scale
    scaleFactor =
      max(0.5f, min(scaleFactor, min(width.toFloat() / overlayWidth, height.toFloat() / overlayHeight)))
    // Rebuilding the matrix from identity stops scales from compounding; pivoting on the view
    // centre keeps the centred box in place.
    viewPortMatrix.reset()
    viewPortMatrix.postScale(scaleFactor, scaleFactor, width / 2f, height / 2f)
    invalidate()
  }

  protected val scaleDetector = ScaleGestureDetector(context, scaleListener)

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Stops both animators when the view leaves the window and hides the ring.
    waveAnimator?.cancel()
    waveRadiusOffset = -1.0f
    boundingAnimator?.cancel()
  }

  protected val boxRect = RectF()
  protected val viewPortMatrix = Matrix()
  protected val strokePath = Path()

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    // The box uses the unscaled overlay size; pinch scaling is applied later by viewPortMatrix at
    // draw time.
    val width = overlayWidth
    val height = overlayHeight

    val midW = w / 2
    val midH = h / 2

    val left = midW.toFloat() - width / 2f
    val top = midH.toFloat() - height / 2f
    val right = midW.toFloat() + width / 2f
    val bottom = midH.toFloat() + height / 2f

    boxRect.set(left, top, right, bottom)

    // Corner brackets around the centered box
    strokePath.reset()
    // Each bracket arm is a quarter of the shorter side, so a 600x400 box gets 100 px arms. Every
    // point is inset by half the stroke width so the stroke stays inside the box.
    val corner = 0.25f * min(height, width)
    strokePath.apply {
      moveTo(left + overlayStrokeWidth / 2, top + corner + overlayStrokeWidth / 2)
      lineTo(left + overlayStrokeWidth / 2, top + overlayStrokeWidth / 2)
      lineTo(left + corner + overlayStrokeWidth / 2, top + overlayStrokeWidth / 2)

      moveTo(right - corner - overlayStrokeWidth / 2, top + overlayStrokeWidth / 2)
      lineTo(right - overlayStrokeWidth / 2, top + overlayStrokeWidth / 2)
      lineTo(right - overlayStrokeWidth / 2, top + overlayStrokeWidth / 2 + corner)

      moveTo(right - overlayStrokeWidth / 2, bottom - overlayStrokeWidth / 2 - corner)
      lineTo(right - overlayStrokeWidth / 2, bottom - overlayStrokeWidth / 2)
      lineTo(right - overlayStrokeWidth / 2 - corner, bottom - overlayStrokeWidth / 2)

      moveTo(left + overlayStrokeWidth / 2 + corner, bottom - overlayStrokeWidth / 2)
      lineTo(left + overlayStrokeWidth / 2, bottom - overlayStrokeWidth / 2)
      lineTo(left + overlayStrokeWidth / 2, bottom - overlayStrokeWidth / 2 - corner)
    }
  }

  fun drawBoundingBox(box: Rect) {
    // Cancelling runs the old listener, which nulls boundingBox, before the new box is stored;
    // reversing these two lines would clear the new box.
    boundingAnimator?.cancel()
    boundingBox = box

    // Fades alpha linearly from 0 to 0.7 over 520 ms, then clears the box and its alpha when the
    // animation ends or is cancelled.
    boundingAnimator =
      ValueAnimator.ofFloat(0f, 0.7f).apply {
        addUpdateListener { boundingBoxAlpha = it.animatedValue as Float }
        addListener(
          object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
              boundingBox = null
              boundingBoxAlpha = 0f
              postInvalidate()
            }

            override fun onAnimationCancel(animation: Animator) {
              boundingBox = null
              boundingBoxAlpha = 0f
              postInvalidate()
            }
          }
        )
        duration = 520
        interpolator = LinearInterpolator()
        start()
      }
  }

  /**
   * Computed lazily on first read and replaced only when a pinch ends.
   */
  private var _boundingBoxSize : Size? = null

  override val boundingBoxSize: Size
    get() {
      if (_boundingBoxSize == null) {
        _boundingBoxSize = Size(
          (overlayWidth * scaleFactor).toInt(),
          (overlayHeight * scaleFactor).toInt(),
        )
      }
      return _boundingBoxSize!!
    }

  /**
   * Filled on first read from the current width and height.
   */
  protected var _viewSize: Size? = null

  override val viewSize: Size
    get() {
      if (_viewSize == null) {
        _viewSize = Size(width, height)
      }
      return _viewSize!!
    }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    onDrawInternal(canvas)
  }

  protected open fun onDrawInternal(canvas: Canvas) {
    // The scrim covers the whole view first so the eraser has something to cut the box out of.
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), scrimPaint)

    canvas.save()
    // The box, the brackets and the detection rect all share the pinch scale.
    canvas.concat(viewPortMatrix)

    canvas.drawRect(boxRect, eraserPaint)
    canvas.drawPath(strokePath, strokePaint)

    val rect = boundingBox
    if (rect != null) {
      val size = boundingBoxSize
      // Maps the rect from boundingBoxSize coordinates into overlay coordinates. For example, with
      // a size width of 450, rect.left 90 and overlayWidth 300, the result is 60. DOWNSCALE_FACTOR
      // 1 leaves the size unchanged.
      val left = (rect.left / (size.width / DOWNSCALE_FACTOR)) * overlayWidth
      val top = (rect.top / (size.height / DOWNSCALE_FACTOR)) * overlayHeight
      val width = (rect.width() / (size.width / DOWNSCALE_FACTOR)) * overlayWidth
      val height = (rect.height() / (size.height / DOWNSCALE_FACTOR)) * overlayHeight

      boundingBoxDrawingRect[left, top, left + width] = top + height
      // Shifts the origin to the box's top-left corner so box-relative coordinates land inside
      // boxRect; restore() undoes this together with the matrix.
      canvas.translate(boxRect.left, boxRect.top)
      canvas.drawRect(boundingBoxDrawingRect, boundingBoxPaint)
    }

    canvas.restore()

    // The ring is drawn after restore(), so it stays unscaled and in the same raw view coordinates
    // as the tap.
    if (waveRadiusOffset != -1.0f) {
      canvas.drawCircle(
        focusingPoint.x.toFloat(),
        focusingPoint.y.toFloat(),
        waveRadiusOffset,
        wavePaint,
      )
    }
  }

  /**
   * Returns the Euclidean distance converted to dp, so the tap threshold does not depend on screen
   * density. A 30 px move on a density-2 screen is 15 dp, which is not below 15, so it is not a
   * tap.
   */
  private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val dx = x1 - x2
    val dy = y1 - y2
    val distanceInPx = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    return pxToDp(distanceInPx)
  }

  private fun pxToDp(px: Float): Float {
    return px / resources.displayMetrics.density
  }

  override fun onTouchEvent(ev: MotionEvent): Boolean {
    // Every event goes to the scale detector before tap handling, so pinches keep working.
    // Returning true keeps this view receiving the rest of the gesture.
    scaleDetector.onTouchEvent(ev)

    when (ev.action) {
      MotionEvent.ACTION_DOWN -> {
        pressStartTime = System.currentTimeMillis()
        pressedX = ev.x
        pressedY = ev.y
      }

      MotionEvent.ACTION_UP -> {
        val pressDuration = System.currentTimeMillis() - pressStartTime
        // A tap is an up event within 1000 ms of the down event and within 15 dp of the down
        // position, measured from where the press started.
        if (
          pressDuration < MAX_CLICK_DURATION &&
          distance(pressedX, pressedY, ev.x, ev.y) < MAX_CLICK_DISTANCE
        ) {
          val focusingPoint = Point(pressedX.toInt(), pressedY.toInt())
          drawAt(focusingPoint)
          focusingListener?.didRequestFocus(focusingPoint)
        }
      }
    }

    return true
  }
}
