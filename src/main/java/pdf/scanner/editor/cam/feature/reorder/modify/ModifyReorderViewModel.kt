/*
 * Reorders the pages of the open PDF modifier session. loadPages fills both the original and
 * reordered page lists from the session, so it must run before save. save then swaps session pages
 * until they match the on-screen order, marks inProgress around the work and sends Complete.
 */
package pdf.scanner.editor.cam.feature.reorder.modify

import androidx.lifecycle.viewModelScope
import java.util.Collections
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.cam.feature.reorder.ReorderViewModel

class ModifyReorderViewModel @Inject constructor(
    res: StringResources,
    connection: PdfModifierConnection
) : ReorderViewModel(res, connection) {

    fun loadPages() {
        viewModelScope.launch(exceptionHandler) {
            // With no open session the state stays unchanged; otherwise three pages give
            // PageId(0), PageId(1), PageId(2).
            val pages = connection.session
                ?.let { (0 until it.pagesCount).map { PageId(it) } }
                ?: return@launch

            _state.value = _state.value.copy(reorderedPages = pages, originalPages = pages)
        }
    }

    override fun save() {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)
            connection.session?.apply {
                // Swap the session's pages into the order on screen. Undone moves stay in history, so
                // replaying it would bring them back.
                val order = _state.value.originalPages.toMutableList()
                _state.value.reorderedPages.forEachIndexed { position, page ->
                    val from = order.indexOf(page)
                    if (from != position) {
                        swapPages(from, position)
                        Collections.swap(order, from, position)
                    }
                }
            }
            _state.value = _state.value.copy(inProgress = false)
            _effect.send(BaseEffect.Complete)
        }
    }

}
