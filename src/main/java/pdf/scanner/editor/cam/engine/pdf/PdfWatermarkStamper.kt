/*
 * Copies a PDF, optionally password protected, from src to dst while repeating a watermark string
 * across every page. makeStamp reads all of src, writes to dst and closes the document at its end.
 * For each page it sets a canvas graphics state with 65% fill opacity and a matrix that rotates 45
 * degrees about the page centre. It then places the paragraph on a grid of cells, and restores the
 * state before moving to the next page.
 */
package pdf.scanner.editor.cam.engine.pdf

import com.itextpdf.io.font.constants.StandardFonts
import com.itextpdf.kernel.colors.DeviceRgb
import com.itextpdf.kernel.font.PdfFontFactory
import com.itextpdf.kernel.geom.AffineTransform
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.kernel.pdf.ReaderProperties
import com.itextpdf.kernel.pdf.canvas.PdfCanvas
import com.itextpdf.kernel.pdf.extgstate.PdfExtGState
import com.itextpdf.layout.Document
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.layout.properties.TextAlignment
import com.itextpdf.layout.properties.VerticalAlignment

import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets

import kotlin.math.PI
import kotlin.math.roundToInt

class PdfWatermarkStamper(
    val srcPassword: String?,
    val src: InputStream,
    val dst: OutputStream
) {
    fun makeStamp(watermark: String) {
        val pdf = PdfDocument(
            if (srcPassword == null)
                PdfReader(src)
            else
                PdfReader(src, ReaderProperties().setPassword(srcPassword.toByteArray(StandardCharsets.UTF_8))),
            PdfWriter(dst)
        )
        val doc = Document(pdf)

        val font = PdfFontFactory.createFont(StandardFonts.HELVETICA_BOLD)

        val paragraph =
            Paragraph(watermark).setFont(font).setFontColor(DeviceRgb.BLACK).setFontSize(30F)
        val gstate =
            PdfExtGState().setFillOpacity(0.650f)

        // The width is measured with the same font and size 30 as the paragraph, so the column
        // spacing grows with the text length. The row height is a fixed 50.
        val textWidth: Float = font.getWidth(watermark, 30f)
        val textHeight = 50f
        val pagesNumber: Int = pdf.numberOfPages
        for (i in 1..pagesNumber) {
            val page = pdf.getPage(i)
            val pageSize = page.pageSizeWithRotation
            val pageWidth = pageSize.width
            val pageHeight = pageSize.height
            // Makes content coordinates follow the page as displayed, matching the rotated size
            // read from pageSizeWithRotation.
            page.setIgnorePageRotationForContent(true)
            // Horizontal and vertical step between neighbouring watermarks
            val x = textWidth + 48
            val y = textHeight + 32
            // Extra cells also fill the area that the rotation brings into view
            val maxWidth = (pageWidth / x + 3).roundToInt()
            val maxHeight = (pageHeight / y + 2.0f).roundToInt()
            val canvas = PdfCanvas(pdf.getPage(i))
            canvas.saveState()
            canvas.setExtGState(gstate)
            // Text rotation is specified in radians
            val angle = PI / 4
            // apply rotation
            val matrix = AffineTransform.getTranslateInstance(
                (pageWidth / 2.0f).toDouble(), (
                        pageHeight / 2.0f).toDouble()
            )
            // The translate, rotate and translate-back sequence turns by 45 degrees about the page
            // centre instead of about the origin.
            matrix.concatenate(AffineTransform.getRotateInstance(angle))
            matrix.concatenate(
                AffineTransform.getTranslateInstance(
                    -(pageWidth / 2.0f).toDouble(), -(
                            pageHeight / 2.0f).toDouble()
                )
            )
            canvas.concatMatrix(matrix)

            // Place watermarks row by row in a grid that covers the whole page.
            for (jj in 0 until maxHeight) {
                for (ii in 0 until maxWidth) {
                    doc.showTextAligned(
                        paragraph,
                        ii * x - x,
                        jj * y,
                        i,
                        TextAlignment.CENTER,
                        VerticalAlignment.TOP,
                        0f
                    )
                }
            }
            canvas.restoreState()
        }
        // Closing the layout document finishes writing the stamped PDF to dst.
        doc.close()
    }
}
