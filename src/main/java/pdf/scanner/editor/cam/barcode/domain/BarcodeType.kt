/*
 * Names the two kinds of code: a QR code or another barcode.
 */
package pdf.scanner.editor.cam.barcode.domain

enum class BarcodeType {
    QR_CODE,
    BARCODE
}
