/*
 * Exercises the backend clients that BackendFactory builds, with LocalBackend started before each
 * test. The tests cover OCR of a rendered PNG, PDF conversion to DOCX and FB2, and a document
 * upload, list, download and delete round trip. setUp gives the factory a token lambda that reads
 * the mutable token field at call time, so a sign-in inside a test changes what it returns
 * afterwards. The image fetcher passed in throws on any call. PDFs come from letter(), a one-page
 * PDFBox document with a single line of text.
 */
package pdf.scanner.editor.cam.pro.backend

import android.app.Application
import android.graphics.Rect
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.OffsetDateTime
import java.util.zip.ZipInputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pdf.scanner.editor.cam.pro.backend.dto.DocumentProvision
import pdf.scanner.editor.cam.pro.backend.dto.GoogleSignInDto
import server.LocalBackend

/** The backend clients against the local backend (stubs/server), as ScannerModule builds them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendTest {
    /**
     * Stays null until documentIsUploadedListedAndDeleted signs in.
     */
    private var token: String? = null
    private lateinit var factory: BackendFactory

    @Before
    fun setUp() {
        LocalBackend.start()
        val noImages = object : BytesImageFetcher {
            override suspend fun getImageResizedBytes(uri: Uri, cropRect: ((Int, Int) -> Rect)?, quality: Int, maxWidth: Int, maxHeight: Int) =
                throw UnsupportedOperationException()
        }
        // Both URL arguments of BackendFactory receive this same base URL.
        val url = "https://api.scanner-backend.example/"
        factory = BackendFactory(ApplicationProvider.getApplicationContext(), url, url, noImages) { token }
    }

    @Test
    fun ocrOfAnImageReturnsItsWord() = runBlocking {
        // A white 640x200 canvas with one bold 80 px sans-serif word, its baseline at y = 130.
        val image = BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, 640, 200)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.BOLD, 80)
            drawString("Harbour", 60, 130)
            dispose()
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

        // The English language list and the raw PNG bytes go to the OCR client. Only the trimmed
        // text is compared, so surrounding whitespace or newlines do not fail the test.
        val result = factory.create().getOcrResult(listOf(RecognizingLanguages.eng), png)

        assertEquals("Harbour", result.text.trim())
    }

    @Test
    fun pdfConvertedToDocxHoldsItsText() = runBlocking {
        val docx = factory.create().convertToDocx(letter())

        // A DOCX is a zip archive. The sequence advances entries until word/document.xml, which
        // leaves the stream positioned on that entry, so readBytes returns only its contents.
        // first throws if the entry is absent.
        val xml = ZipInputStream(docx.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.first { it.name == "word/document.xml" }
            String(zip.readBytes())
        }
        assertTrue(xml, xml.contains("Quarterly report of the harbour"))
    }

    @Test
    fun pdfConvertedToFb2KeepsItsWholeTitle() = runBlocking {
        // The title holds characters that need care: & must come back escaped as &amp; inside
        // book-title, while the spaces, + and # must arrive unchanged.
        val fb2 = String(factory.create().convert(letter(), "fb2", null, "R&D + Q#1"))
        assertTrue(fb2, fb2.contains("<book-title>R&amp;D + Q#1</book-title>"))
    }

    private fun letter(): ByteArray = PDDocument().use { document ->
        val page = PDPage()
        document.addPage(page)
        PDPageContentStream(document, page).use {
            it.beginText()
            // A 14 pt Helvetica line placed 72 pt from the left and 700 pt from the bottom of a
            // default-size page.
            it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 14f)
            it.newLineAtOffset(72f, 700f)
            it.showText("Quarterly report of the harbour")
            it.endText()
        }
        ByteArrayOutputStream().also { document.save(it) }.toByteArray()
    }

    @Test
    fun documentIsUploadedListedAndDeleted() = runBlocking {
        val point = factory.createDocScannerBackend()
        // The access token from sign-in goes into the field. From then on, the factory's token
        // lambda returns it for the calls that follow.
        token = point.googleSignIn(GoogleSignInDto("customer-1", "google-id-token", createdAt = OffsetDateTime.now())).accessToken
        val file = "%PDF-1.4 a scanned page".toByteArray()
        // A multipart form with the provision, display name, version and the PDF bytes as a file
        // part named receipt.pdf.
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("provision", DocumentProvision.PRIVATE.value)
            .addFormDataPart("visibleName", "Receipt.pdf")
            .addFormDataPart("version", "1")
            .addFormDataPart("document", "receipt.pdf", file.toRequestBody("application/pdf".toMediaType()))
            .build()

        // CountingRequestBody wraps the form with a progress callback that ignores both of its
        // arguments.
        val uploaded = point.uploadDocument(CountingRequestBody(form) { _, _ -> })
        // The listing is taken before the delete, so it must hold exactly the uploaded document.
        val listed = point.getDocuments(0, 75)
        // The fileUrl from the listing is fetched with the factory's plain HTTP client. single()
        // throws unless the listing has exactly one entry.
        val downloaded = factory.getSimpleHttpClient().newCall(Request.Builder().url(listed.single().fileUrl).build())
            .execute().use { it.body!!.bytes() }
        point.deleteDocument(uploaded.id)

        assertEquals(listOf(uploaded.id to "Receipt.pdf"), listed.map { it.id to it.visibleName })
        assertArrayEquals(file, downloaded)
        // After deleteDocument, the same listing call must return an empty list.
        assertEquals(emptyList<Any>(), point.getDocuments(0, 75))
    }
}
