/*
 * Wraps a stored PDF for the picker list together with a version number, a size text and whether
 * the user selected it.
 */
package pdf.scanner.editor.cam.ui.picker

import pdf.scanner.editor.storage.entity.PdfEntity

data class PickerItem(
    val pdfEntity: PdfEntity,
    val version: Int,
    val fileSize: String,
    val isSelected: Boolean,
) {
    // Compares only the entity's id, name and password, not the whole entity
    override fun equals(other: Any?): Boolean {
        // A null or non-PickerItem argument fails the safe cast and returns false; fileSize is
        // never compared.
        val otherData = other as? PickerItem ?: return false
        return pdfEntity.id == otherData.pdfEntity.id
                && pdfEntity.name == otherData.pdfEntity.name
                && pdfEntity.pwd == otherData.pdfEntity.pwd
                && version == otherData.version
                && isSelected == otherData.isSelected
    }

    override fun hashCode(): Int {
        return pdfEntity.hashCode() + isSelected.hashCode()
    }
}
