/*
 * Checks OpenCV image steps under Robolectric on small uniform Mats and bitmaps: a brightness
 * gain, the automatic gamma of an Enhance layer, merging a clear overlay onto a page, and a Crop
 * layer on a skewed quadrilateral. Each test calls OpenCVLoader.initDebug before touching a Mat.
 * Because every input is uniform, the centre pixel read at (7, 7) stands for the whole result.
 */
package pdf.scanner.editor.cam.imaging

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pdf.scanner.editor.cam.base.image.merge
import pdf.scanner.editor.cam.engine.editor.EditorLayer
import pdf.scanner.editor.cam.engine.editor.GraphEnhance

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
        // Traced from the input 100, 80, 200: 80 × 1.43 = 114.4 is stored as 114 in the 8-bit
        // channel, and 200 × 1.43 = 286 clamps to 255.
        assertEquals(114, Color.green(pixel))
        assertEquals(255, Color.blue(pixel))
    }

    @Test
    fun autoGammaBrightensAPageAndLeavesADarkPhotoAsItIs() {
        OpenCVLoader.initDebug()
        // Builds a uniform 16x16 three-channel grey Mat and calls the GAMMA Enhance layer on it as
        // a function. The layer's result is nullable, hence the !!. The function returns the first
        // channel of the centre pixel.
        fun gamma(grey: Double) = EditorLayer.Enhance(GraphEnhance.GAMMA)(Mat(16, 16, CvType.CV_8UC3, Scalar.all(grey)))!!.get(7, 7)[0]
        // A light 210 grey must rise above 220, while a dark 20 must come back exactly 20, with no
        // tolerance.
        assertTrue(gamma(210.0) > 220)
        assertEquals(20.0, gamma(20.0), 0.0)
    }

    @Test
    fun aClearOverlayLeavesAGreyPageGrey() {
        OpenCVLoader.initDebug()
        val page = Mat(16, 16, CvType.CV_8UC3, Scalar.all(128.0))
        val overlay = Mat(16, 16, CvType.CV_8UC4, Scalar.all(0.0))
        // The overlay is four-channel and all zero, alpha included. The merged pixel keeps the
        // page's 128 within 1 and carries an opaque 255 in its fourth channel.
        val merged = merge(overlay, page).get(7, 7)
        assertEquals(128.0, merged[0], 1.0)
        assertEquals(255.0, merged[3], 0.0)
    }

    @Test
    fun cropOfATurnedPageKeepsItsCornersInOrder() {
        OpenCVLoader.initDebug()
        // a page photographed askew: one corner above the centre of the four, three below it
        val photo = Mat(120, 120, CvType.CV_8UC3, Scalar.all(255.0))
        // The points are android.graphics.Point with integer coordinates, given as top, left,
        // right and bottom rather than in clockwise order. The test expects an output whose width
        // and height match within one pixel.
        val page = EditorLayer.Crop(listOf(Point(50, 0), Point(0, 80), Point(100, 80), Point(50, 100)))(photo)!!
        assertEquals(page.rows().toDouble(), page.cols().toDouble(), 1.0)
    }
}
