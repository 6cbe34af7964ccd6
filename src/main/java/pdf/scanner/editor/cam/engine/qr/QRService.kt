/*
 * A thin layer over QRGenerator that builds payloads and renders them as PNG QR codes of one fixed
 * size.
 */
package pdf.scanner.editor.cam.engine.qr

import com.google.zxing.WriterException

import javax.inject.Inject
import javax.inject.Singleton

import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager

@Singleton
class QRService @Inject constructor(
    private val pdfFilesManager: PdfFilesManager,
    private val qrGenerator: QRGenerator,
) {

    fun createBundle(qrCode: QrCode): CodeBundle {
        return qrGenerator.createBundle(qrCode)
    }

    @Throws(WriterException::class)
    suspend fun getPNGCode(contents: CodeBundle): ByteArray {
        // Passes 512 as both width and height, and the format defaults to QR_CODE.
        return qrGenerator.encodeAsPNG(contents, 512)
    }

}
