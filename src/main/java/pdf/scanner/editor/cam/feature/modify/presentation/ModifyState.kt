/*
 * Immutable state for the page-modify screen: the page list with one selected page, the chosen
 * enhancement, the purchase and progress flags, and a fit size along with a density.
 */
package pdf.scanner.editor.cam.feature.modify.presentation

import android.util.Size
import pdf.scanner.editor.cam.base.model.UiState
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.common.data.PageId

data class ModifyState(
    val inProgress: Boolean,
    val isPurchased: Boolean,
    val fileName: String,
    val pages: List<PageId>,
    val selectedPage: PageId,
    val selectedEnhance: GraphEnhance,
    val fitPageWidth: Int,
    val fitPageHeight: Int,
    val density: Float,
) : UiState {

    /**
     * Builds a new Size from the two stored dimensions on each read.
     */
    val fitPageSize get() = Size(fitPageWidth, fitPageHeight)

    companion object {
        const val ITEM_SIZE = 70
    }
}
