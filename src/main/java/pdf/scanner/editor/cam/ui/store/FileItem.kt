/*
 * Pairs a stored PDF entity with a version number and details text.
 */
package pdf.scanner.editor.cam.ui.store

import pdf.scanner.editor.storage.entity.PdfEntity

data class FileItem(
    val pdfEntity: PdfEntity,
    val version: Int,
    val details: String
) {
    /**
     * Equality ignores details and every other entity field, so only id, name, pwd and version
     * count.
     */
    override fun equals(other: Any?): Boolean {
        val otherItem = other as? FileItem ?: return false
        return pdfEntity.id == otherItem.pdfEntity.id
                && pdfEntity.name == otherItem.pdfEntity.name
                && pdfEntity.pwd == otherItem.pdfEntity.pwd
                && version == otherItem.version
    }

    override fun hashCode(): Int {
        return pdfEntity.hashCode()
    }
}
