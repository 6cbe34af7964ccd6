/*
 * Draws a dimmed scrim with a rounded cutout that zooms between half and double size, a detection
 * rectangle mapped into that cutout, and a focus wave circle. The zoom lives in the inherited
 * scaleFactor and viewPortMatrix, and each updateScale call rebuilds the matrix and triggers a
 * redraw.
 */
package com.ralberex.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

class OverlayViewRounded @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): OverlayViewSquare(context, attributeSet, defStyleAttr) {

    /**
     * Corner radius of the cutout in pixels, read once from a dimension resource.
     */
    private var boxRectRadius = resources.getDimensionPixelSize(R.dimen.overlay_rounded_radius).toFloat()

    private val maxScaleFactor = 2.0f
    private val minScaleFactor= 0.5f

    private var initialScaleApplied = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // On the first layout, doubles the factor, capped at 2.0: 1.0 becomes 2.0. Later layouts keep the current factor.
        if (!initialScaleApplied) {
            initialScaleApplied = true
            updateScale(maxScaleFactor)
        } else {
            // Reapplies the current factor so the matrix pivots on the new center after a size
            // change.
            updateScale(1f)
        }
    }

    override fun updateScale(scale: Float) {
        // Multiplies rather than sets, then clamps: 1.5 times 2 gives 3.0, which is stored as 2.0.
        scaleFactor *= scale
        if(scaleFactor > maxScaleFactor) {
            scaleFactor = maxScaleFactor
        }
        if(scaleFactor < minScaleFactor) {
            scaleFactor = minScaleFactor
        }
        viewPortMatrix.reset()
        viewPortMatrix.postScale(scaleFactor, scaleFactor, (width / 2.0).toFloat(), (height / 2.0).toFloat())
        invalidate()
    }

    override fun onDrawInternal(canvas: Canvas) {
        canvas.drawRect(0f,0f, width.toFloat(), height.toFloat(), scrimPaint)
        canvas.save()
        canvas.concat(viewPortMatrix)
        canvas.drawRoundRect(boxRect,boxRectRadius, boxRectRadius, eraserPaint)
        boundingBox?.let {
            // Maps boundingBoxSize units to overlay pixels: an overlayWidth of 300 over a width of
            // 600 gives 0.5, so a left of 100 draws at 50.
            val scaleX = overlayWidth / (boundingBoxSize.width / 1f)
            val scaleY = overlayHeight / (boundingBoxSize.height / 1f)

            val left = scaleX * it.left
            val top = scaleY * it.top
            val right = left + (scaleX * it.width())
            val bottom = top + (scaleY * it.height())
            boundingBoxDrawingRect.set(left,top,right,bottom)
            // Moves the origin to the cutout's corner so the rectangle lands inside it while still
            // under the zoom.
            canvas.translate(boxRect.left, boxRect.top)
            canvas.drawRect(boundingBoxDrawingRect, boundingBoxPaint)
        }
        canvas.restore()
        // Drawn after restore, so the wave is not zoomed; -1 means no wave.
        if(waveRadiusOffset != -1f) {
            canvas.drawCircle(focusingPoint.x.toFloat(), focusingPoint.y.toFloat(), waveRadiusOffset, wavePaint)
        }
    }
}
