/*
 * Loads the pages of one stored PDF through the modifier connection and writes a new page order
 * back to it. loadPages must run before save: it opens the session and seeds originalPages and
 * reorderedPages in the inherited state. save turns the gap between those two lists into page
 * swaps on the session, then commits them and reports the result as an effect.
 */
package pdf.scanner.editor.cam.feature.reorder.editor

import android.util.Size
import java.util.Collections
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.cam.feature.reorder.ReorderState
import pdf.scanner.editor.cam.feature.reorder.ReorderViewModel

@HiltViewModel
class EditorReorderViewModel @Inject constructor(
    res: StringResources, connection: PdfModifierConnection, private val analytics: AnalyticsService
) : ReorderViewModel(res, connection) {

    /**
     * Sets inProgress while opening. With no session it clears the flag and leaves both lists as
     * they were. Otherwise both lists become PageId(0) to PageId(pagesCount - 1), so three pages
     * give [0, 1, 2] and an untouched screen has equal lists.
     */
    fun loadPages(pdfEntityId: Long) {
        viewModelScope.launch(exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)
            connection.open(pdfEntityId, Size(0, 0))
            val session = connection.session ?: run {
                _state.value = _state.value.copy(inProgress = false)
                return@launch
            }
            val pages = List(session.pagesCount) { i -> PageId(i) }
            _state.value =
                _state.value.copy(inProgress = false, reorderedPages = pages, originalPages = pages)
        }
    }

    override fun save() {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)
            // Swap the session's pages into the order on screen. Undone moves stay in history, so
            // replaying it would bring them back.
            connection.session?.let { session ->
                val order = _state.value.originalPages.toMutableList()
                // Each step brings the page wanted at this position into place and mirrors the
                // swap in order, so indexOf keeps matching the session. For example, with original
                // [0, 1, 2] and screen [2, 0, 1], position 0 swaps 2 and 0 to give [2, 1, 0].
                // Position 1 swaps 2 and 1 to give [2, 0, 1], and position 2 already matches.
                _state.value.reorderedPages.forEachIndexed { position, page ->
                    val from = order.indexOf(page)
                    if (from != position) {
                        session.swapPages(from, position)
                        Collections.swap(order, from, position)
                    }
                }
            }
            // The commit runs even when there was no session, in which case no swaps were made
            // first.
            when (val result = connection.upsertChanges()) {
                is Resource.Success -> {
                    _state.value = _state.value.copy(inProgress = false)
                    _effect.send(BaseEffect.Complete)
                }

                is Resource.Failure -> {
                    // Only failures that carry a cause are logged, but the Failure effect is sent
                    // either way.
                    result.cause?.let {
                        analytics.logExceptionMessage("editor: save reorder pages")
                        analytics.logException(it)
                    }
                    _state.value = _state.value.copy(inProgress = false)
                    _effect.send(BaseEffect.Failure(result.message, result.cause))
                }

                else -> {
                    // Any other result only clears the progress flag and sends no effect.
                    _state.value = _state.value.copy(inProgress = false)
                }
            }
        }
    }

    override fun onCleared() {
        // A failure while closing is swallowed, so super.onCleared still runs.
        runCatching { connection.close() }
        super.onCleared()
    }
}
