/*
 * Writes a PDF to the given output stream with iText. It encrypts the file when a password is
 * given and deflates it at the level the compression setting picks. Callers may append pages in
 * any mix, copied from other PDFs or built from images, bitmaps and text, and then call build once
 * to close the layout document, the PDF document and the writer. currentPage counts the pages
 * appended so far. The image methods use it as the 1-based number of the page they just added, so
 * it has to track the document's page count. Text pages turn every URL that URL_REGEX finds into a
 * clickable link.
 */
package pdf.scanner.editor.cam.engine.pdf

import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.util.Size
import com.itextpdf.io.font.PdfEncodings
import com.itextpdf.io.image.ImageDataFactory
import com.itextpdf.kernel.colors.Color
import com.itextpdf.kernel.colors.DeviceCmyk
import com.itextpdf.kernel.colors.DeviceRgb
import com.itextpdf.kernel.font.PdfFont
import com.itextpdf.kernel.font.PdfFontFactory
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.kernel.pdf.ReaderProperties
import com.itextpdf.kernel.pdf.WriterProperties
import com.itextpdf.kernel.pdf.action.PdfAction
import com.itextpdf.layout.Document
import com.itextpdf.layout.element.ILeafElement
import com.itextpdf.layout.element.Image
import com.itextpdf.layout.element.Link
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.layout.element.Tab
import com.itextpdf.layout.element.TabStop
import com.itextpdf.layout.element.Text
import com.itextpdf.layout.properties.TabAlignment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import kotlin.math.roundToInt
import kotlin.text.MatchResult
import okio.BufferedSink
import okio.buffer
import okio.sink
import okio.source
import pdf.scanner.editor.cam.engine.PageSize
import pdf.scanner.editor.storage.types.CompressionLevel

class PdfBuilder(
    private val output: OutputStream,
    val userPassword: String?,
    val compressionLevel: CompressionLevel

) {
    /**
     * Count of appended pages. addImage and addPage pass it to setFixedPosition as the 1-based
     * number of the new page, so it must equal pdfDocument's page count before each add.
     */
    private var currentPage = 0
    /**
     * With a password, the same bytes are used as both user and owner password. The when
     * expression appears in both branches and maps MAX, SPEED and DEFAULT to deflate levels 9, 1
     * and -1.
     */
    private val pdfWriter: PdfWriter = if (userPassword != null) {
        PdfWriter(
            output,
            // printing allowed; AES-128 with unencrypted metadata
            WriterProperties().setStandardEncryption(
                userPassword.toByteArray(StandardCharsets.UTF_8), userPassword.toByteArray(StandardCharsets.UTF_8),
                2052, 10
            ).setCompressionLevel(
                when (compressionLevel) {
                    CompressionLevel.MAX -> 9
                    CompressionLevel.SPEED -> 1
                    CompressionLevel.DEFAULT -> -1
                }
            )
        )
    } else {
        PdfWriter(
            output,
            WriterProperties().setCompressionLevel(
                when (compressionLevel) {
                    CompressionLevel.MAX -> 9
                    CompressionLevel.SPEED -> 1
                    CompressionLevel.DEFAULT -> -1
                }
            )
        )
    }
    private val pdfDocument = PdfDocument(
        pdfWriter
    )
    /**
     * New pages come from pdfDocument.addNewPage, while images and paragraphs go through this
     * layout wrapper; both write to the same file.
     */
    private val document: Document = Document(
        pdfDocument
    )
    private val URL_REGEX =
        "(https|http|ftp)://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_+.~#?&/=]*)".toRegex()
    /**
     * Reads the counter rather than pdfDocument, so it reflects the rollbacks done in the add
     * methods.
     */
    val numberOfPages: Int
        get() = currentPage

    /**
     * Appends every page of an in-memory PDF, opened with the password when one is given. For
     * example, a 5-page source takes a 3-page output to 8.
     */
    fun importPages(bytes: ByteArray, ownerPassword: String?) {
        val bais = ByteArrayInputStream(bytes)
        val pdfReader = if (ownerPassword == null) {
            PdfReader(bais)
        } else {

            val properties = ReaderProperties().setPassword(
                ownerPassword.toByteArray(StandardCharsets.UTF_8)
            )
            PdfReader(bais, properties)
        }
        val pdfOrigin = PdfDocument(pdfReader)

        pdfOrigin.copyPagesTo(1, pdfOrigin.numberOfPages, pdfDocument)
        currentPage += pdfOrigin.numberOfPages
        pdfReader.close()
        bais.close()
    }

    /**
     * page is 0-based and iText counts from 1, so page 0 removes the first page.
     */
    fun removePage(page: Int) {
        currentPage--
        pdfDocument.removePage(page + 1)
    }

    /**
     * selectedPage is 0-based; a value of 0 copies source page 1 as one new page at the end.
     */
    fun importPage(bytes: ByteArray, password: String?, selectedPage: Int) {
        val bais = ByteArrayInputStream(bytes)
        val pdfReader = if (password == null) {
            PdfReader(bais)
        } else {

            val properties = ReaderProperties().setPassword(
                password.toByteArray(StandardCharsets.UTF_8)
            )
            PdfReader(bais, properties)
        }
        val pdfOrigin = PdfDocument(pdfReader)
        pdfOrigin.copyPagesTo(selectedPage + 1, selectedPage + 1, pdfDocument)
        currentPage++
        pdfReader.close()
        bais.close()
    }

    /**
     * Both bounds are 0-based and inclusive: Range(2, 4) copies source pages 3 to 5 and adds 3 to
     * the count.
     */
    fun importPagesRange(bytes: ByteArray, ownerPassword: String?, range: Range) {
        val bais = ByteArrayInputStream(bytes)
        val pdfReader = if (ownerPassword == null) {
            PdfReader(bais)
        } else {

            val properties = ReaderProperties().setPassword(
                ownerPassword.toByteArray(StandardCharsets.UTF_8)
            )
            PdfReader(bais, properties)
        }
        val pdfOrigin = PdfDocument(pdfReader)
        pdfOrigin.copyPagesTo(range.from + 1, range.to + 1, pdfDocument)
        currentPage += range.to - range.from + 1
        pdfReader.close()
        bais.close()
    }

    /**
     * Reads the whole image from the descriptor into memory, then appends a page whose size is the
     * image scaled to fit pageSize.size with its aspect ratio kept.
     */
    fun addImage(pfd: ParcelFileDescriptor, pageSize: PageSize) {
        try {
            // Incremented first so that setFixedPosition below targets the page about to be added.
            currentPage++

            val baos = ByteArrayOutputStream()
            // AutoCloseInputStream closes pfd when input is closed.
            val input: InputStream = ParcelFileDescriptor.AutoCloseInputStream(pfd)
            val sink: BufferedSink = baos.sink().buffer()
            sink.writeAll(input.source().buffer())
            sink.flush()
            val bytes = baos.toByteArray()
            sink.close()
            input.close()
            val image = ImageDataFactory.create(bytes)

            val pImage = Image(image)
            val size = aspectScaleToSize(
                Size(
                    pImage.imageWidth.roundToInt(),
                    pImage.imageHeight.roundToInt(),
                ), pageSize.size
            )
            // The page has exactly the scaled size, so the image fills it and x and y come out at
            // or near zero.
            pdfDocument.addNewPage(com.itextpdf.kernel.geom.PageSize(size.width.toFloat(), size.height.toFloat()))
            pImage.scaleToFit(size.width.toFloat(), size.height.toFloat())

            val x = (size.width - pImage.imageScaledWidth) / 2
            val y = (size.height - pImage.imageScaledHeight) / 2
            pImage.setFixedPosition(currentPage, x, y)
            baos.close()

            document.add(pImage)
        } catch (e: Exception) {
            // Any failure, including unreadable image data, lowers the counter by one and is not
            // rethrown, so the caller sees it only through numberOfPages.
            currentPage--
        }
    }
    /**
     * Uses the smaller of the two ratios so the result fits both bounds. Example: 1000x500 into
     * 595x842 gives min(0.595, 1.684) = 0.595, which yields 595x298 (297.5 rounds up). Small
     * images are enlarged too, so 100x100 becomes 595x595.
     */
    private fun aspectScaleToSize(size: Size, toSize:  Size): Size {
        val scale = minOf(
            toSize.width.toFloat() / size.width,
            toSize.height.toFloat() / size.height,
        )
        return Size((size.width * scale).roundToInt(), (size.height * scale).roundToInt())
    }

    /**
     * Same steps as the descriptor variant, but the image bytes are already in memory; failures
     * also lower the counter without rethrowing.
     */
    fun addImage(bytes: ByteArray, pageSize: PageSize) {
        try {
            currentPage++

            val image = ImageDataFactory.create(bytes)

            val pImage = Image(image)
            val size = aspectScaleToSize(
                Size(
                    pImage.imageWidth.roundToInt(),
                    pImage.imageHeight.roundToInt(),
                ), pageSize.size
            )
            pdfDocument.addNewPage(com.itextpdf.kernel.geom.PageSize(size.width.toFloat(), size.height.toFloat()))
            pImage.scaleToFit(size.width.toFloat(), size.height.toFloat())

            val x = (size.width - pImage.imageScaledWidth) / 2
            val y = (size.height - pImage.imageScaledHeight) / 2
            pImage.setFixedPosition(currentPage, x, y)

            document.add(pImage)
        } catch (e: Exception) {
            currentPage--
        }
    }

    /**
     * Unlike addImage, the page keeps pageSize's own dimensions. The bitmap is stored as JPEG at
     * quality 95, scaled to fit and centered, which leaves margins when the aspect ratios differ.
     */
    fun addPage(bitmap: Bitmap, pageSize: PageSize) {
        try {
            currentPage++

            pdfDocument.addNewPage(pageSize.iText)
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos)
            baos.flush()
            val bytes = baos.toByteArray()
            baos.close()
            val image = ImageDataFactory.create(bytes)

            val pImage = Image(image)
            pImage.scaleToFit(pageSize.getWidth(), pageSize.getHeight())
            // Example: a 400x300 image on a 600x800 page scales to 600x450, so x = 0 and y = (800
            // - 450) / 2 = 175.
            val x = (pageSize.getWidth() - pImage.imageScaledWidth) / 2
            val y = (pageSize.getHeight() - pImage.imageScaledHeight) / 2
            pImage.setFixedPosition(currentPage, x, y)
            document.add(pImage)
        } catch (e: Exception) {
            // The page may already be added, so the count follows the document.
            currentPage = pdfDocument.numberOfPages
            // Unlike addImage, the failure reaches the caller after the counter is synced.
            throw e
        }
    }

    /**
     * Lays out the text on a new page. The first line is bold and goes through
     * addParagraphWithTabs. Every later line is its own paragraph placed after a tab to a centered
     * stop at 16 points.
     */
    fun addText(text: String, pageSize: PageSize) {
        try {
            currentPage++
            val list = text.split("\n")
            pdfDocument.addNewPage(pageSize.iText)
            // The font file is loaded on every call with Identity-H encoding. setFont applies to
            // everything added through document afterwards, including later pages.
            val font: PdfFont = PdfFontFactory.createFont(
                "/assets/arial.ttf",
                PdfEncodings.IDENTITY_H
            )
            document.setFont(font)
            if (list.isEmpty()) {
                val paragraph = Paragraph()
                paragraph.addTextToParagraph(text)
                document.add(paragraph)
            } else {
                list.forEachIndexed { index, s ->
                    if (index != 0) {
                        val paragraph = Paragraph()
                        paragraph.addTabStops(TabStop(16f, TabAlignment.CENTER))
                        paragraph.add(Tab())
                        paragraph.addTextToParagraph(s)
                        paragraph.add(Tab())
                        document.add(paragraph)
                    } else {
                        addParagraphWithTabs(
                            document,
                            s,
                            pageSize.getWidth()
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            currentPage = pdfDocument.numberOfPages
            throw e
        }
    }

    // Splits the text into plain runs and clickable links for every URL found
    fun Paragraph.addTextToParagraph(text: String): Paragraph {
        val matchAll = URL_REGEX.find(text)
        if (matchAll == null) {
            add(text)
        } else {
            val buildList = buildList<ILeafElement> {
                var matchText: MatchResult? = matchAll
                var finalSub = 0
                while (matchText != null) {
                    // A match at the start of the text adds an empty Text first.
                    val subStr = text.substring(finalSub, matchText.range.first)
                    val matched = text.substring(matchText.range)
                    add(
                        Text(subStr)
                    )
                    val url = PdfAction.createURI(matched)
                    val a = Link(matched, url)
                        .setFontColor(getPdfColor(0x2196F3))
                    add(
                        a
                    )
                    // range.last is inclusive, so the next plain run starts one past it.
                    finalSub = matchText.range.last + 1
                    matchText = matchText.next()
                }
                // Adds whatever follows the last URL, if anything does.
                if (finalSub != text.length) {
                    val subStr = text.substring(finalSub, text.length)
                    add(
                        Text(subStr)
                    )
                }
            }
            addAll(
                buildList
            )
        }
        return this
    }

    /**
     * Splits the packed RGB int into channels and converts them to CMYK; for example, 0x00FF00
     * gives DeviceRgb(0, 255, 0) before the conversion.
     */
    private fun getPdfColor(color: Int): DeviceCmyk =
        Color.convertRgbToCmyk(
            DeviceRgb(
                android.graphics.Color.red(color),
                android.graphics.Color.green(color),
                android.graphics.Color.blue(color)
            )
        )

    /**
     * Sets a centered tab stop at half of width and a left stop at width, so the text after the
     * first Tab is centered around the middle of the given width; it is bold unless bold is false.
     */
    private fun addParagraphWithTabs(
        document: Document,
        text: String,
        width: Float,
        bold: Boolean = true
    ) {
        val paragraph = Paragraph()
        val tabs: MutableList<TabStop> = mutableListOf()
        tabs.add(TabStop(width / 2, TabAlignment.CENTER))
        tabs.add(TabStop(width, TabAlignment.LEFT))
        paragraph.addTabStops(tabs)
        paragraph.add(Tab())
        paragraph.addTextToParagraph(text)
        paragraph.add(Tab())
        if (bold)
            paragraph.setBold()
        document.add(paragraph)
    }

    /**
     * Closes the layout document, the PDF document and the writer in that order. Any exception is
     * swallowed, so a failed close is not reported to the caller.
     */
    fun build() {
        try {
            document.close()
            pdfDocument.close()
            pdfWriter.flush()
            pdfWriter.close()
        } catch (e: Exception) {
        }
    }

    /**
     * Holds 0-based inclusive page bounds; importPagesRange adds 1 to each before copying.
     */
    class Range(val from: Int, val to: Int) {
        override fun toString() = "(from=$from, to=$to)"
    }
}
