/*
 * Drives the camera screens under Robolectric, with preview frames supplied through
 * CameraDeviceStandIn. The tests cover a batch scan of a tilted page into a two-page PDF, a QR
 * code read and an object recognition. setUp runs Choreographer frames every 16 ms of clock time
 * and grants the camera permission. tearDown resets the frame list to empty. Frames are 960x1280
 * bitmaps from solid, page and qrCode. outline reads the drawn page outline back from a screenshot
 * so its corners can be compared with PAGE_CORNERS.
 */
package pdf.scanner.editor.cam.scanner

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import androidx.camera.lifecycle.CameraDeviceStandIn
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import kotlin.math.hypot
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf
import pdf.scanner.editor.cam.JobSteps.clickShutter
import pdf.scanner.editor.cam.JobSteps.waitFor
import pdf.scanner.editor.cam.JobSteps.waitForText
import pdf.scanner.editor.cam.JobSteps.click
import pdf.scanner.editor.cam.JobSteps.start
import pdf.scanner.editor.cam.StartTest
import pdf.scanner.editor.cam.barcode.domain.BarcodeType
import pdf.scanner.editor.cam.barcode.presentation.BarcodeActivity
import pdf.scanner.editor.cam.engine.WorkEntryPoint
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyActivity
import pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerActivity
import server.LocalBackend

/** The camera jobs (scan pages, QR code, AI object scan) on the camera device stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CameraJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // frames every 16 ms as the clock runs (Robolectric's default runs a frame per 1 ms on its own)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        CameraDeviceStandIn.setFrames(emptyList())
    }

    @Test
    fun scanTwoPagesInBatchModeMakesATwoPagePdf() {
        // The single frame shows the tilted light page on the dark table.
        CameraDeviceStandIn.setFrames(listOf(page()))
        // the import sheet's "photo" item
        val activity = start(ModifyActivity.newInstance(app, -1L))
        // live analysis of the frames outlines the page on the table
        waitFor(activity, 60_000) { outline(activity) != null }
        // zip pairs corners in the order outline returns them, and each must lie within 30 frame
        // pixels of the drawn corner.
        outline(activity)!!.zip(PAGE_CORNERS).forEach { (seen, drawn) ->
            assertTrue("outline corner $seen, page corner $drawn", hypot(seen.x - drawn.x, seen.y - drawn.y) < 30f)
        }

        click(activity, "Batch")
        // Two shutter presses in batch mode. The wait ends once some text on screen reads exactly
        // 2.
        clickShutter(activity)
        clickShutter(activity)
        waitFor(activity, 60_000) { "2" in StartTest.screenTexts(activity) }
        // The first Done opens the Modify screen. Its own Done finishes the activity, after which
        // the stored document is checked.
        click(activity, "Done")
        waitForText(activity, "Modify", 30_000)
        click(activity, "Done")
        waitFor(activity, 60_000) { activity.isFinishing }

        val entry = EntryPoints.get(app, WorkEntryPoint::class.java)
        val documents = runBlocking { entry.dataSource().getAllDocuments() }
        assertEquals(1, documents.size)
        Loader.loadPDF(entry.getFilesManager().getFile(documents[0])).use { pdf ->
            assertEquals(2, pdf.numberOfPages)
            // the page taken is the page cut from the table: its shape, and light up to its corners
            val image = pdf.getPage(0).resources.let { it.getXObject(it.xObjectNames.first()) as PDImageXObject }.image
            // The drawn page is 560 x 792, so the saved image's width-to-height ratio must be
            // 0.707 within 0.02.
            assertEquals(560f / 792f, image.width.toFloat() / image.height, 0.02f)
            for (x in listOf(5, image.width - 6)) for (y in listOf(5, image.height - 6)) {
                // The mask takes the blue channel, since infix and binds tighter than >. The
                // page's blue is 225 and the table's is 40, so table left at any corner would fall
                // below 160.
                assertTrue("table at ($x, $y)", image.getRGB(x, y) and 0xff > 160)
            }
        }
    }

    @Test
    fun qrCodeFromTheCameraShowsItsLink() {
        CameraDeviceStandIn.setFrames(listOf(qrCode("https://example.org/menu")))
        // Home id 36
        val activity = start(BarcodeActivity.newInstance(app, BarcodeType.QR_CODE))
        // The decoded link has to appear as text on screen within 30 s.
        waitForText(activity, "https://example.org/menu", 30_000)
    }

    @Test
    fun objectPhotographedIsRecognised() {
        // LocalBackend is started only for this test. A solid red frame must lead to the text red
        // object within 90 s.
        LocalBackend.start()
        CameraDeviceStandIn.setFrames(listOf(solid(Color.rgb(200, 30, 30))))
        // Home id 40
        val activity = start(Intent(app, AssistantScannerActivity::class.java))
        waitForText(activity, "Point the camera at an object")
        clickShutter(activity)
        waitForText(activity, "red object", 90_000)
    }

    /** A light 560x792 page turned 12 degrees on a dark table ([PAGE_CORNERS]). */
    private fun page(): Bitmap = solid(Color.rgb(40, 40, 40)).apply {
        val canvas = Canvas(this)
        // Positive rotation turns later drawing clockwise about (480, 640), the centre of the
        // frame. The rectangle from (200, 244) to (760, 1036) is centred on that same point.
        canvas.rotate(12f, 480f, 640f)
        canvas.drawRect(200f, 244f, 760f, 1036f, Paint().apply { color = Color.rgb(235, 235, 225) })
        canvas.drawText("INVOICE 42", 260f, 340f, Paint().apply { color = Color.BLACK; textSize = 48f })
    }

    /**
     * The outline the scan screen draws over the camera preview (a 3:4 box under the top bar showing the
     * whole frame), as its top-left, top-right, bottom-right and bottom-left points in frame pixels; null
     * while none is drawn.
     */
    private fun outline(activity: Activity): List<PointF>? {
        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val width = shot.width
        val pixels = IntArray(width * shot.height).also { shot.getPixels(it, 0, width, 0, 0, width, shot.height) }
        // The first row whose leftmost pixel is pure black is taken as the top of the preview box.
        // If no row qualifies, null is returned.
        val top = (0 until shot.height).firstOrNull { pixels[it * width] == Color.BLACK } ?: return null
        // Maps frame pixels to screen pixels, with the box spanning the window width. At w411dp
        // xxhdpi the width is 1233 px, giving a scale of about 1.284 and a box about 1643 rows
        // tall.
        val scale = width / 960f
        val drawn = (top until top + (1280 * scale).toInt()).flatMap { y ->
            (0 until width).filter { pixels[y * width + it] == Color.rgb(0, 122, 255) }.map { PointF(it / scale, (y - top) / scale) }
        }
        if (drawn.isEmpty()) return null
        // Extreme sums and differences pick the corners. For PAGE_CORNERS, (288.5, 194.4) has the
        // smallest x + y (483) and (836.2, 310.9) the largest x − y (525). (671.5, 1085.6) has the
        // largest x + y, and (123.8, 969.1) the smallest x − y.
        return listOf(drawn.minBy { it.x + it.y }, drawn.maxBy { it.x - it.y }, drawn.maxBy { it.x + it.y }, drawn.minBy { it.x - it.y })
    }

    private fun solid(color: Int): Bitmap =
        Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    private companion object {
        /** The drawn page's corners in the frame: (200, 244) to (760, 1036) turned 12 degrees about (480, 640). */
        val PAGE_CORNERS = listOf(PointF(288.5f, 194.4f), PointF(836.2f, 310.9f), PointF(671.5f, 1085.6f), PointF(123.8f, 969.1f))
    }

    private fun qrCode(text: String): Bitmap {
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val bitmap = solid(Color.WHITE)
        // The 400x400 code is set at (280, 440), which centres it in the 960x1280 frame: 280 + 200
        // = 480 and 440 + 200 = 640.
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            if (matrix[x, y]) bitmap.setPixel(280 + x, 440 + y, Color.BLACK)
        }
        return bitmap
    }
}
