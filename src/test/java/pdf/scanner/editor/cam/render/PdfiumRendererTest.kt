/*
 * Renders and searches PDFs, built in memory with PDFBox, through PdfiumRenderer. One test opens a
 * file Uri and checks page count, page size, pixel colours and the bounds of a found word. The
 * other opens encrypted bytes with a wrong password and then the right one. pdf() encrypts the
 * page only when a user password is given. Each renderer that opens is closed through use.
 */
package pdf.scanner.editor.cam.render

import android.app.Application
import android.graphics.Color
import android.net.Uri
import android.util.Size
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.midefen.pdfium.PdfPasswordException
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PdfiumRendererTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** One A6 page with "Hello scanner" written 40 pt from its left edge, 300 pt from its bottom. */
    private fun pdf(userPassword: String? = null): ByteArray = PDDocument().use { document ->
        val page = PDPage(PDRectangle.A6)
        document.addPage(page)
        PDPageContentStream(document, page).use {
            it.beginText()
            it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
            it.newLineAtOffset(40f, 300f)
            it.showText("Hello scanner")
            it.endText()
        }
        if (userPassword != null) {
            // The owner password is fixed. The user password is the one the renderer is later
            // opened with, and AccessPermission is left at its defaults.
            document.protect(StandardProtectionPolicy("owner", userPassword, AccessPermission()))
        }
        ByteArrayOutputStream().also { document.save(it) }.toByteArray()
    }

    @Test
    fun rendersPageAndFindsWord() {
        val file = File(context.filesDir, "page.pdf").apply { writeBytes(pdf()) }
        // With 72 as the last argument, page points map one to one onto pixels, as the later
        // assertions rely on.
        PdfiumRenderer(context, Uri.fromFile(file), null, 72).use { renderer ->
            assertEquals(1, renderer.pageCount)
            val size = renderer.getPageSize(0)
            // A6 is 105 x 148 mm, which is 297.6 x 419.5 pt, rounding to 298 x 420 pixels at one
            // pixel per point.
            assertEquals(Size(298, 420), size)

            val bitmap = renderer.getPage(0, size)
            // The page is white where nothing is drawn; the word (baseline 120 px from the top) is dark.
            assertEquals(Color.WHITE, bitmap.getPixel(10, 10))
            // The 24 pt glyphs stand above the baseline at 420 − 300 = 120 px. A dark pixel is
            // therefore expected in rows 100 to 120, between columns 40 and 250.
            assertTrue("the text is drawn", (100..120).any { y -> (40..250).any { Color.red(bitmap.getPixel(it, y)) < 100 } })

            // The result is a nullable list of nullable rectangles, and nulls are dropped before
            // counting.
            val found = renderer.getSearchResults(0, "scanner")!!.filterNotNull()
            assertEquals(1, found.size)
            // At 72 dpi a pixel is a point; the baseline 300 pt up stands 120 px from the top.
            val word = found.single()
            assertTrue("$word", word.left > 40f && word.right < 250f && word.top < 120f && word.bottom in 115f..125f)
            // A word absent from the page yields an empty list, not null.
            assertTrue(renderer.getSearchResults(0, "missing")!!.isEmpty())
        }
    }

    @Test
    fun wrongPasswordIsRefusedAndRightOneOpens() {
        val bytes = pdf(userPassword = "secret")
        // The wrong password must make the constructor itself throw PdfPasswordException, which
        // runCatching captures.
        val refused = runCatching { PdfiumRenderer(context, bytes, "wrong") }.exceptionOrNull()
        assertTrue("$refused", refused is PdfPasswordException)
        PdfiumRenderer(context, bytes, "secret").use { assertEquals(1, it.pageCount) }
    }
}
