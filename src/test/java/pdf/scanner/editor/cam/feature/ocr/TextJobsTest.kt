package pdf.scanner.editor.cam.feature.ocr

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.EntryPoints
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import pdf.scanner.editor.cam.JobSteps.answer
import pdf.scanner.editor.cam.JobSteps.clickLast
import pdf.scanner.editor.cam.JobSteps.waitFor
import pdf.scanner.editor.cam.JobSteps.waitForText
import pdf.scanner.editor.cam.ScannerApplication
import pdf.scanner.editor.cam.JobSteps.click
import pdf.scanner.editor.cam.JobSteps.start
import pdf.scanner.editor.cam.JobSteps.settle
import pdf.scanner.editor.cam.StartTest
import pdf.scanner.editor.cam.engine.WorkEntryPoint
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyActivity
import pdf.scanner.editor.cam.ui.main.MainActivity
import pdf.scanner.editor.cam.ui.ocr.RichEditor
import pdf.scanner.editor.storage.types.CompressionLevel
import server.LocalBackend

/** Text jobs on the local backend: OCR in the editor, PDF conversion in the Converter tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TextJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // frames every 16 ms as the clock runs (Robolectric's default runs a frame per 1 ms on its own)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        LocalBackend.start()
    }

    @Test
    fun ocrOfADocumentIsCopiedAndSavedAsDocx() {
        val entry = EntryPoints.get(app, WorkEntryPoint::class.java)
        val pdf = runBlocking { entry.getPDFService().makePdf(letter("HELLO SCANNER"), "Letter", null, CompressionLevel.DEFAULT) }
        // the file menu's "edit"
        val activity = start(ModifyActivity.newInstance(app, pdf.id))
        waitForText(activity, "Recognition")
        click(activity, "Recognition")
        click(activity, "Continue")
        waitFor(activity, 60_000) { editor(activity)?.html?.contains("HELLO SCANNER") == true }

        click(activity, "Copy")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("HELLO SCANNER"))

        // the bottom bar's "Save" (the top bar's replaces the page)
        clickLast(activity, "Save")
        click(activity, "Save as DOCX")
        val text = savedDocx(activity, "Recognized.docx", "Successfully saved")
        assertTrue(text, text.contains("HELLO SCANNER"))
        // a line break in the text reaches the clipboard as one
        editor(activity)!!.html = "HELLO<br>SCANNER"
        click(activity, "Copy")
        assertEquals("HELLO\nSCANNER", clipboard.primaryClip!!.getItemAt(0).text.toString().trim())
    }

    @Test
    fun pdfIsConvertedToWordInTheConverterTab() {
        val activity = convert("PDF to Word")
        val text = savedDocx(activity, "report.docx", "Success")
        assertTrue(text, text.contains("QUARTERLY REPORT"))
    }

    @Test
    fun pdfIsConvertedToJpgInTheConverterTab() {
        // the page's image, the first one the app adds to the gallery
        val jpeg = ByteArrayOutputStream()
        val images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(images, 1), jpeg)
        val activity = convert("PDF to JPG")
        waitForText(activity, "Exported", 30_000)
        // a white page with its dark text: at 270 dpi the line starts 270 px in, its baseline 532 px down
        val page = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())
        assertTrue(Color.red(page.getPixel(10, 10)) > 240)
        assertTrue((450..530).any { y -> (270..1000).any { Color.red(page.getPixel(it, y)) < 100 } })
    }

    /** From the main screen's Converter tab, [option] on a picked one-page PDF saying "QUARTERLY REPORT". */
    private fun convert(option: String): Activity {
        (app as ScannerApplication).settingsManager.isOnboardingPassed.value = true
        val input = File(app.cacheDir, "report.pdf").apply { writeBytes(letter("QUARTERLY REPORT")) }
        val activity = StartTest.launch(MainActivity::class.java.name)
        settle(activity)
        click(activity, "Converter")
        click(activity, option)
        answer(activity, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(input))
        return activity
    }

    /** Answers the save dialog (CREATE_DOCUMENT) asking for [name] with a new file, which it returns. */
    private fun answerCreateDocument(activity: Activity, name: String): File {
        val file = File(app.cacheDir, "out-$name")
        val asked = answer(activity, Intent.ACTION_CREATE_DOCUMENT, Uri.fromFile(file))
        assertEquals(name, asked.getStringExtra(Intent.EXTRA_TITLE))
        return file
    }

    /** Saves the DOCX asked for as [name], waits for [done] on screen and reads the document's text. */
    private fun savedDocx(activity: Activity, name: String, done: String): String {
        val saved = answerCreateDocument(activity, name)
        waitFor(activity, 30_000) { saved.length() > 0 && done in StartTest.screenTexts(activity) }
        return ZipFile(saved).use { zip -> zip.getInputStream(zip.getEntry("word/document.xml")).bufferedReader().readText() }
    }

    private fun editor(activity: Activity): RichEditor? {
        fun find(view: View): RichEditor? = when (view) {
            is RichEditor -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return StartTest.windows(activity).firstNotNullOfOrNull { find(it) }
    }

    private fun letter(text: String): ByteArray = PDDocument().use { document ->
        val page = PDPage()
        document.addPage(page)
        PDPageContentStream(document, page).use {
            it.beginText()
            it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 36f)
            it.newLineAtOffset(72f, 650f)
            it.showText(text)
            it.endText()
        }
        ByteArrayOutputStream().also { document.save(it) }.toByteArray()
    }
}
