/*
 * One PDF page, with its position and whether the user selected it.
 */
package pdf.scanner.editor.cam.ui.extract

import pdf.scanner.editor.storage.entity.PdfEntity

data class ExtractPageState(
    val entity: PdfEntity,
    val enumeratedPage: Int,
    val isSelected: Boolean,
)
