package pdf.scanner.editor.cam.imaging

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnhanceFilterTest {
    @Test
    fun increaseBrightnessBrightensEveryChannel() {
        OpenCVLoader.initDebug()
        val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(100, 80, 200))
        val mat = Mat()
        Utils.bitmapToMat(bitmap, mat)

        val brighter = mat.increaseBrightness()
        val result = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(brighter, result)

        val pixel = result.getPixel(7, 7)
        // gain 1.43, saturating at 255
        assertEquals(143, Color.red(pixel))
        assertEquals(114, Color.green(pixel))
        assertEquals(255, Color.blue(pixel))
    }
}
