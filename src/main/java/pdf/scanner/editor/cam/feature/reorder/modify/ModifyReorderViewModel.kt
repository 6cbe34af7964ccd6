package pdf.scanner.editor.cam.feature.reorder.modify

import androidx.lifecycle.viewModelScope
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
            // With no open session the state stays unchanged; otherwise ids are zero-based, so
            // three pages give PageId(0), PageId(1), PageId(2).
            val pages = connection.session
                ?.let { (0 until it.pagesCount).map { PageId(it) } }
                ?: return@launch

            // Both lists start equal, so originalPages is the baseline.
            _state.value = _state.value.copy(reorderedPages = pages, originalPages = pages)
        }
    }

    override fun save() {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)
            connection.session?.apply {
                // Swaps replay in recorded order, because each swap moves pages the later entries
                // refer to.
                history.forEach {
                    swapPages(it.first.position, it.second.position)
                }
            }
            _state.value = _state.value.copy(inProgress = false)
            _effect.send(BaseEffect.Complete)
        }
    }

}
