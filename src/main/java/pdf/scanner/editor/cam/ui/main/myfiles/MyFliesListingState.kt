/*
 * Immutable UI state for the my-files listing: the sort order, the file rows and whether a
 * progress indicator shows.
 */
package pdf.scanner.editor.cam.ui.main.myfiles

import pdf.scanner.editor.cam.base.model.UiState
import pdf.scanner.editor.cam.domain.Order
import pdf.scanner.editor.cam.ui.store.FileItem

data class MyFliesListingState(
    val order: Order = Order(false, Order.Type.Date),
    val items: List<FileItem>,
    val showProgress: Boolean
) : UiState
