/*
 * Models the rows of a list screen as a closed set of cell kinds, each carrying an integer id plus
 * only the data its row shows, such as string or drawable resource ids or raw text. Each subclass
 * passes its own fixed Type constant to the base class. So code holding a plain Cell can branch on
 * type and then read the matching subclass fields. The companion object holds the integer ids that
 * identify individual rows and actions.
 */
package pdf.scanner.editor.cam.ui.main.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The id comes from the caller, while type is fixed by each subclass constructor, so type always
 * agrees with the concrete class.
 */
sealed class Cell(val id: Int, val type: Type) {
    /**
     * There is exactly one constant per subclass, eight in all, so a branch over Type covers the
     * same cases as a branch over the sealed subclasses.
     */
    enum class Type {
        HEADER,
        LABEL,
        TEXT,
        DETAILS,
        ITEM,
        ICON,
        CHECKED,
        DIVIDER
    }

    class Header(id: Int, val stringId: Int) : Cell(id, Type.HEADER)

    class Label(id: Int, val stringId: Int) : Cell(id, Type.LABEL)

    class Text(id: Int, val text: String) : Cell(id, Type.TEXT)

    /**
     * Details is the only kind carrying two strings, primary and secondary, both plain text rather
     * than resource ids.
     */
    class Details(id: Int, val primary: String, val secondary: String) :
        Cell(id, Type.DETAILS)

    class Item(id: Int, @DrawableRes val drawableId: Int, @StringRes val stringId: Int) : Cell(id, Type.ITEM)

    class Icon(id: Int, @DrawableRes val drawableId: Int) : Cell(id, Type.ICON)

    class Checked(id: Int, @StringRes val stringId: Int, isChecked: Boolean) : Cell(id, Type.CHECKED)

    /**
     * Divider carries nothing beyond its id and type.
     */
    class Divider(id: Int) : Cell(id, Type.DIVIDER)

    /**
     * The constants are grouped by feature, but the numbers do not follow declaration order; for
     * example, the sort ids 20–23 come before the PDF ids 10–14. Every value here is distinct, so
     * an id alone picks out one action.
     */
    companion object {
        const val ID_IMPORT_PHOTO = 0
        const val ID_IMPORT_IMAGES = 1
        const val ID_IMPORT_FILES = 2

        const val ID_SORT_NAME_ASC = 20
        const val ID_SORT_NAME_DESC = 21
        const val ID_SORT_DATE_ASC = 22
        const val ID_SORT_DATE_DESC = 23

        /**
         * The PDF actions use two separate ranges, 10–14 and 30–35.
         */
        const val ID_PDF_EDIT = 10
        const val ID_PDF_SHARE = 11
        const val ID_PDF_RENAME = 12
        const val ID_PDF_DELETE = 13
        const val ID_PDF_VIEW = 14
        const val ID_PDF_MERGE = 30
        const val ID_PDF_EXTRACT = 31
        const val ID_PDF_REORDER = 32
        const val ID_PDF_PASSWORD = 33
        const val ID_PDF_WATERMARK = 34
        const val ID_PDF_COUNT = 35

        const val ID_SCAN_QRCODE = 36
        const val ID_SCAN_BARCODE = 37
        const val ID_SIGN_DOCS = 38
        const val ID_ADD_TEXT = 39
        const val ID_FIND_OBJECT = 40

        const val ID_PDF_WORD = 46
        const val ID_PDF_JPG = 47
        const val ID_PDF_PNG = 48
        const val ID_PDF_EPUB = 49
        const val ID_PDF_FB2 = 50

        /**
         * The OCR group uses the OCR_…_ID naming pattern instead of the ID_ prefix, with values
         * 150–156.
         */
        const val OCR_COPY_ID = 150
        const val OCR_SHARE_ID = 151
        const val OCR_SHARE_PDF_ID = 152
        const val OCR_SHARE_WORD_ID = 153
        const val OCR_SAVE_ID = 154
        const val OCR_SAVE_PDF_ID = 155
        const val OCR_SAVE_WORD_ID = 156

        const val ID_SIGNATURE_DRAW = 110
        const val ID_SIGNATURE_CAMERA = 111
        const val ID_SIGNATURE_GALLERY = 112
        const val ID_SIGNATURE_IMPORT = 113
        const val ID_SIGNATURE_TEXT = 114

        const val ID_SIGN_UP_GOOGLE = 90
        const val ID_SIGN_UP_MICROSOFT = 91
        const val ID_SIGN_UP_DROPBOX = 92
        const val ID_SIGN_UP_TIKTOK = 93
        const val ID_SIGN_UP_APPLE = 94

        const val ID_PREVIEW_SHARE = 130
        const val ID_PREVIEW_PAGE = 131
        const val ID_PREVIEW_ROTATE = 132
        const val ID_PREVIEW_RENAME = 133
        const val ID_PREVIEW_DELETE = 134

        /**
         * Settings headers and cells share one consecutive run, 59–70, so header ids and row ids
         * sit side by side here.
         */
        const val ID_HEADER_PREMIUM = 59
        const val ID_HEADER_GENERAL = 60
        const val ID_CELL_RESTORE_PURCHASES = 61
        const val ID_CELL_DARK_THEME = 62
        const val ID_CELL_NOTIFICATIONS = 63
        const val ID_HEADER_TELL_ABOUT = 64
        const val ID_CELL_RATE_APP = 65
        const val ID_CELL_SHARE_APP = 66
        const val ID_HEADER_LEGAL = 67
        const val ID_CELL_TOS = 68
        const val ID_CELL_PP = 69
        const val ID_CELL_MANAGE_SUBS = 70
    }
}
