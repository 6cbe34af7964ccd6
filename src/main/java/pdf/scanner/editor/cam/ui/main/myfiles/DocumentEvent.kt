/*
 * The three UI events a files listing handles: retrieve with a sort order, rename to a new name,
 * delete an entity.
 */
package pdf.scanner.editor.cam.ui.main.myfiles

import pdf.scanner.editor.cam.base.model.UiEvent
import pdf.scanner.editor.cam.domain.Order
import pdf.scanner.editor.storage.entity.PdfEntity

sealed interface DocumentEvent : UiEvent {
    class Retrieve(val order: Order) : DocumentEvent
    class Rename(val entity: PdfEntity, val newName: String) : DocumentEvent
    class Delete(val entity: PdfEntity) : DocumentEvent
}
