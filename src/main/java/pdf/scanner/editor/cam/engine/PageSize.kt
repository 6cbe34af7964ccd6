/*
 * Describes a catalogue of named paper sizes as iText rectangles measured in PDF points, each
 * holding a string resource for its display name and the matching iText page size. The companion
 * object builds fixed instances for the ISO A and B series and several North American sizes, and
 * gathers them in one list. A new instance comes from either constructor or from rotate(). The
 * size property reads the paired iText size, not this rectangle's own width and height.
 */
package pdf.scanner.editor.cam.engine

import android.util.Size
import com.itextpdf.kernel.geom.Rectangle
import java.io.Serializable
import kotlin.math.roundToInt
import pdf.scanner.editor.cam.R

class PageSize : Rectangle, Cloneable, Serializable {
    /**
     * Places the rectangle at the origin, so x and y are both 0 and the box spans exactly width by
     * height.
     */
    constructor(width: Float, height: Float,
        name: Int,
        iText: com.itextpdf.kernel.geom.PageSize
    ) : super(0f, 0f, width, height) {
        this.named = name
        this.iText = iText
    }

    /**
     * Copies the box's position as well as its extent, so unlike the first constructor the result
     * may have a nonzero origin.
     */
    constructor(box: Rectangle,
        name: Int, iText: com.itextpdf.kernel.geom.PageSize
    ) : super(box.x, box.y, box.width, box.height) {
        this.named = name
        this.iText = iText
    }

    /**
     * A string resource id for the size's display name, not a measurement.
     */
    val named: Int
    val iText: com.itextpdf.kernel.geom.PageSize
    /**
     * Rounds the iText width and height to whole numbers, so A4 at 595 by 842 gives Size(595,
     * 842); after rotate() this still gives the unswapped iText dimensions.
     */
    val size: Size
        get() = Size(iText.width.roundToInt(), iText.height.roundToInt())

    /**
     * Swaps width and height through the origin-based constructor, so A4 at 595 by 842 becomes 842
     * by 595 at (0, 0), dropping any origin; the name and iText size are kept.
     */
    fun rotate(): PageSize {
        return PageSize(
            height, width,
            named, iText
        )
    }

    /**
     * Makes Rectangle's clone public, with the result typed as Rectangle rather than PageSize.
     */
    public override fun clone(): Rectangle {
        return super<Rectangle>.clone()
    }

    companion object {
        private const val serialVersionUID: Long = 485375591249386160L

        // Standard papers
        val A0 = PageSize(2384f, 3370f, R.string.page_name_a0, com.itextpdf.kernel.geom.PageSize.A0)
        val A1 = PageSize(1684f, 2384f, R.string.page_name_a1, com.itextpdf.kernel.geom.PageSize.A1)
        val A2 = PageSize(1190f, 1684f, R.string.page_name_a2, com.itextpdf.kernel.geom.PageSize.A2)
        val A3 = PageSize(842f, 1190f, R.string.page_name_a3, com.itextpdf.kernel.geom.PageSize.A3)
        val A4 = PageSize(595f, 842f, R.string.page_name_a4, com.itextpdf.kernel.geom.PageSize.A4)
        val A5 = PageSize(420f, 595f, R.string.page_name_a5, com.itextpdf.kernel.geom.PageSize.A5)
        val A6 = PageSize(298f, 420f, R.string.page_name_a6, com.itextpdf.kernel.geom.PageSize.A6)
        val A7 = PageSize(210f, 298f, R.string.page_name_a7, com.itextpdf.kernel.geom.PageSize.A7)
        val A8 = PageSize(148f, 210f, R.string.page_name_a8, com.itextpdf.kernel.geom.PageSize.A8)
        val A9 = PageSize(105f, 148f, R.string.page_name_a9, com.itextpdf.kernel.geom.PageSize.A9)
        val A10 = PageSize(74f, 105f, R.string.page_name_a10, com.itextpdf.kernel.geom.PageSize.A10)

        val B0 =
            PageSize(2834f, 4008f, R.string.page_name_b0, com.itextpdf.kernel.geom.PageSize.B0)
        val B1 =
            PageSize(2004f, 2834f, R.string.page_name_b1, com.itextpdf.kernel.geom.PageSize.B1)
        val B2 =
            PageSize(1417f, 2004f, R.string.page_name_b2, com.itextpdf.kernel.geom.PageSize.B2)
        val B3 =
            PageSize(1000f, 1417f, R.string.page_name_b3, com.itextpdf.kernel.geom.PageSize.B3)
        val B4 = PageSize(708f, 1000f, R.string.page_name_b4, com.itextpdf.kernel.geom.PageSize.B4)
        val B5 = PageSize(498f, 708f, R.string.page_name_b5, com.itextpdf.kernel.geom.PageSize.B5)
        val B6 = PageSize(354f, 498f, R.string.page_name_b6, com.itextpdf.kernel.geom.PageSize.B6)
        val B7 = PageSize(249f, 354f, R.string.page_name_b7, com.itextpdf.kernel.geom.PageSize.B7)
        val B8 = PageSize(175f, 249f, R.string.page_name_b8, com.itextpdf.kernel.geom.PageSize.B8)
        val B9 = PageSize(124f, 175f, R.string.page_name_b9, com.itextpdf.kernel.geom.PageSize.B9)
        val B10 =
            PageSize(88f, 124f, R.string.page_name_b10, com.itextpdf.kernel.geom.PageSize.B10)

        val LETTER = PageSize(612f, 792f, R.string.page_letter, com.itextpdf.kernel.geom.PageSize.LETTER)
        val LEGAL = PageSize(612f, 1008f, R.string.page_legal, com.itextpdf.kernel.geom.PageSize.LEGAL)
        val TABLOID = PageSize(792f, 1224f, R.string.page_tabloid, com.itextpdf.kernel.geom.PageSize.TABLOID)
        /**
         * Width exceeds height here, so this entry is landscape while every other entry is
         * portrait.
         */
        val LEDGER = PageSize(1224f, 792f, R.string.page_ledger, com.itextpdf.kernel.geom.PageSize.LEDGER)
        val EXECUTIVE =
            PageSize(522f, 756f, R.string.page_executive, com.itextpdf.kernel.geom.PageSize.EXECUTIVE)

        val Default: PageSize = A4

        /**
         * The list order is the A series, then the B series, then the North American sizes.
         */
        val values: List<PageSize> = listOf(
            A0,
            A1,
            A2,
            A3,
            A4,
            A5,
            A6,
            A7,
            A8,
            A9,
            A10,
            B0,
            B1,
            B2,
            B3,
            B4,
            B5,
            B6,
            B7,
            B8,
            B9,
            B10,
            LETTER,
            LEGAL,
            TABLOID,
            LEDGER,
            EXECUTIVE
        )
    }
}
