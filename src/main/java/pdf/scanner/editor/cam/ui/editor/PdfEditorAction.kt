package pdf.scanner.editor.cam.ui.editor

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import pdf.scanner.editor.cam.R

/**
 * Enumeration of the available PDF editor actions with their corresponding icons and text resources.
 *
 * @property icon The resource ID of the icon.
 * @property textRes The resource ID of the text label.
 */
enum class PdfEditorAction(@DrawableRes val icon: Int, @StringRes val textRes: Int) {
    /**
     * Declaration order fixes each entry's ordinal and the order of entries(), so moving a line
     * changes both.
     */
    SHARE(R.drawable.ic_modify_share, R.string.action_share),
    SAVE(R.drawable.ic_modify_save, R.string.action_save),
    CROP(R.drawable.ic_modify_crop, R.string.actio_crop),
    OCR(R.drawable.ic_modify_recognition, R.string.action_recognition),
    ROTATE(R.drawable.ic_rotate_right, R.string.action_rotate),
    OVERLAY(R.drawable.ic_modify_add_image, R.string.action_add_image),
    TEXT(R.drawable.ic_add_text, R.string.menu_add_text),
    ENHANCE(R.drawable.ic_modify_improve, R.string.action_improve),
    COMPRESSION(R.drawable.ic_modify_compress, R.string.action_compression),
    REORDER(R.drawable.ic_modify_reorder_pages, R.string.action_reorder),
    PWD(R.drawable.ic_modify_password, R.string.action_protect_modify)
}
