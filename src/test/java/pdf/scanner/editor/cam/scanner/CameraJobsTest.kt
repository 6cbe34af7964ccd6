package pdf.scanner.editor.cam.scanner

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.camera.lifecycle.CameraDeviceStandIn
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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
        CameraDeviceStandIn.setFrames(listOf(page()))
        // the import sheet's "photo" item
        val activity = start(ModifyActivity.newInstance(app, -1L))
        // live analysis of the frames tells the user it looks for a document
        waitForText(activity, "Searching for a document…", 60_000)

        click(activity, "Batch")
        clickShutter(activity)
        clickShutter(activity)
        waitFor(activity, 60_000) { "2" in StartTest.screenTexts(activity) }
        click(activity, "Done")
        waitForText(activity, "Modify", 30_000)
        click(activity, "Done")
        waitFor(activity, 60_000) { activity.isFinishing }

        val entry = EntryPoints.get(app, WorkEntryPoint::class.java)
        val documents = runBlocking { entry.dataSource().getAllDocuments() }
        assertEquals(1, documents.size)
        Loader.loadPDF(entry.getFilesManager().getFile(documents[0])).use { assertEquals(2, it.numberOfPages) }
    }

    @Test
    fun qrCodeFromTheCameraShowsItsLink() {
        CameraDeviceStandIn.setFrames(listOf(qrCode("https://example.org/menu")))
        // Home id 36
        val activity = start(BarcodeActivity.newInstance(app, BarcodeType.QR_CODE))
        waitForText(activity, "https://example.org/menu", 30_000)
    }

    @Test
    fun objectPhotographedIsRecognised() {
        LocalBackend.start()
        CameraDeviceStandIn.setFrames(listOf(solid(Color.rgb(200, 30, 30))))
        // Home id 40
        val activity = start(Intent(app, AssistantScannerActivity::class.java))
        waitForText(activity, "Point the camera at an object")
        clickShutter(activity)
        waitForText(activity, "red object", 90_000)
    }

    private fun page(): Bitmap = solid(Color.rgb(40, 40, 40)).apply {
        val canvas = Canvas(this)
        canvas.drawRect(180f, 200f, 780f, 1080f, Paint().apply { color = Color.WHITE })
        val ink = Paint().apply { color = Color.BLACK; textSize = 48f }
        canvas.drawText("INVOICE 42", 240f, 320f, ink)
    }

    private fun solid(color: Int): Bitmap =
        Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    private fun qrCode(text: String): Bitmap {
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val bitmap = solid(Color.WHITE)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            if (matrix[x, y]) bitmap.setPixel(280 + x, 440 + y, Color.BLACK)
        }
        return bitmap
    }
}
