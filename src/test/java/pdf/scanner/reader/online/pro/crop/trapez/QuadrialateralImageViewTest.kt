/*
 * Checks that dragging from near a corner of QuadrialateralImageView moves that corner's cropping
 * point, converted from view to bitmap pixels, and leaves the other three points as given.
 */
package pdf.scanner.reader.online.pro.crop.trapez

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuadrialateralImageViewTest {

    @Test
    fun draggingACornerMovesItsCroppingPoint() {
        val view = QuadrialateralImageView(ApplicationProvider.getApplicationContext())
        val corners = listOf(Point(10, 10), Point(190, 10), Point(190, 90), Point(10, 90))
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), corners)
        // The view is twice the bitmap's size, so view pixels are bitmap pixels times two.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 200)

        val time = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        // Down at view (22, 18) is bitmap (11, 9), next to the first corner (10, 10), so that
        // corner is the one picked up.
        touch(MotionEvent.ACTION_DOWN, 22f, 18f)
        touch(MotionEvent.ACTION_MOVE, 60f, 40f)
        touch(MotionEvent.ACTION_UP, 60f, 40f)

        // The move to view (60, 40) halves to bitmap (30, 20), which becomes the first point; the
        // other three are unchanged.
        assertEquals(listOf(Point(30, 20), Point(190, 10), Point(190, 90), Point(10, 90)), view.croppingPoints)
    }
}
