/*
 * Models displayable cells as a sealed hierarchy. Each subclass passes one fixed Type to the base
 * constructor, so callers can branch on type. Section holds further cells, so cells can nest.
 */
package pdf.scanner.editor.cam.barcode.domain

sealed class Cell(val type: Type) {
    enum class Type {
        LINK,
        TEXT,
        HINT,
        DETAILS,
        OFFER,
        ACTION,
        SECTION,
    }
    data class Link(val text: String) : Cell(Type.LINK)
    data class Text(val text: String) : Cell(Type.TEXT)
    data class Hint(val textId: Int) : Cell(Type.HINT)
    data class Details(val textId: Int, val text: String) : Cell(Type.DETAILS)
    data class Offer(val title: String, val details: String?, val price: String?, val link: String) :
        Cell(Type.OFFER)

    data class ActionClick(val drawableId: Int, val textId: Int) : Cell(Type.ACTION)
    /**
     * titleId falls back to -1 when omitted, and cells may be null, which is distinct from an
     * empty list.
     */
    data class Section(val titleId: Int = -1, val cells: List<Cell>?) : Cell(Type.SECTION) {
        companion object {
            const val MAIN = 0
            const val OFFER = 1
        }
    }
}
