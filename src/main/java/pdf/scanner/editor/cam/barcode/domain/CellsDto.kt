/*
 * Bundles a title resource id, an optional image URL, Int-keyed sections and an optional action
 * cell.
 */
package pdf.scanner.editor.cam.barcode.domain

class CellsDto(
    val titleResId : Int = -1,
          val imageUrl: String? = null,
                          val sections: Map<Int, Cell.Section>?,
                                           val actionClick: Cell.ActionClick?,
)
