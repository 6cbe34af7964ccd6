/*
 * Holds the reorder screen's UI state: the page order before and after editing, a progress flag,
 * and whether undo or redo is available.
 */
package pdf.scanner.editor.cam.feature.reorder

import pdf.scanner.editor.cam.base.model.UiState
import pdf.scanner.editor.cam.feature.common.data.PageId

data class ReorderState(val inProgress: Boolean,
                        val originalPages: List<PageId>,
                        val reorderedPages: List<PageId>,
                        val canUndo: Boolean,
                        val canRedo: Boolean,
) : UiState{
    companion object {
        /**
         * Pages shown per row in the reorder grid.
         */
        const val GRID_COLUMNS = 3
        const val GRID_PAGE_HEIGHT = 140
    }
}
