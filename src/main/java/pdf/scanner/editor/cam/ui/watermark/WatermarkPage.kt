/*
 * Pairs a PdfEntity with an Int page value.
 */
package pdf.scanner.editor.cam.ui.watermark

import pdf.scanner.editor.storage.entity.PdfEntity

data class WatermarkPage(val entity: PdfEntity, val page: Int)
