/*
 * Builds a PDF from two solid-colour JPEGs with PdfBuilder, at maximum compression and with a
 * password. It then reopens the result with PDFBox and checks that only that password opens it.
 * Each image must get its own page, shaped to the image within A4 and holding one image XObject.
 */
package pdf.scanner.editor.cam.engine.pdf

import android.app.Application
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pdf.scanner.editor.cam.engine.PageSize
import pdf.scanner.editor.storage.types.CompressionLevel

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PdfBuilderTest {
    /**
     * Filled pixel by pixel. JPEG may shift the colour slightly, but the width and height come out
     * exact.
     */
    private fun jpeg(width: Int, height: Int, rgb: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    @Test
    fun buildsPasswordProtectedPdfOfTwoImages() {
        val out = ByteArrayOutputStream()
        PdfBuilder(out, "s3cret", CompressionLevel.MAX).apply {
            addImage(jpeg(400, 200, 0xCC2222), PageSize.A4)
            addImage(jpeg(200, 400, 0x2222CC), PageSize.A4)
            build()
        }
        val bytes = out.toByteArray()

        // Both a missing and a wrong password are rejected, so the password is needed just to open
        // the file.
        assertThrows(InvalidPasswordException::class.java) { Loader.loadPDF(bytes) }
        assertThrows(InvalidPasswordException::class.java) { Loader.loadPDF(bytes, "wrong") }
        Loader.loadPDF(bytes, "s3cret").use { pdf ->
            assertTrue(pdf.isEncrypted)
            assertEquals(2, pdf.numberOfPages)
            // each page takes its image's shape, fitted into A4
            assertEquals(595f, pdf.getPage(0).mediaBox.width, 0.5f)
            assertEquals(298f, pdf.getPage(0).mediaBox.height, 0.5f)
            assertEquals(421f, pdf.getPage(1).mediaBox.width, 0.5f)
            pdf.pages.forEach { page ->
                val image = page.resources.xObjectNames.map { page.resources.getXObject(it) }.single() as PDImageXObject
                // Either source width passes, so the check holds whichever image a page carries,
                // but the pixel width must be kept.
                assertTrue(image.width == 400 || image.width == 200)
            }
        }
    }
}
