/*
 * Keeps a reorderable list of PDF pages in a state flow and reports failures through an effect
 * channel. Swap, undo, redo and reset all run in viewModelScope under one exception handler; each
 * copies reorderedPages, changes the copy and publishes it with the undo and redo flags read from
 * history. A swap is logged as two page and position pairs, so undo and redo can repeat it.
 * Thumbnails load on request at a grid size, and subclasses supply save().
 */
package pdf.scanner.editor.cam.feature.reorder

import android.content.res.Resources
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.Collections
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.util.History
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.cam.feature.modify.domain.PdfImageLoaderUseCase

abstract class ReorderViewModel(
    protected val res: StringResources,
    protected val connection: PdfModifierConnection,
) : ViewModel() {
    // Thumbnail size for a three-column grid
    private val gridPageSize by lazy {
        // Uses the system display metrics, not the activity's: a 1080 px wide screen at density
        // 2.75 gives 360 x 385 px.
        val displayMetrics = Resources.getSystem().displayMetrics
        return@lazy Size(
            displayMetrics.widthPixels / 3,
            (140 * displayMetrics.density).roundToInt(),
        )
    }
    private val imageLoaderUseCase = PdfImageLoaderUseCase(
        connection = connection
    )
    private val pageImageLoaders = mutableMapOf<PageId, suspend (BytesImagePage) -> Unit>()
    protected val history = History<MovedStory>()

    protected val exceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        // An exception in any coroutine launched with this handler becomes a generic failure
        // message and clears inProgress, so the UI is not left busy.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            _effect.trySend(BaseEffect.Failure(res.getString(R.string.unknown_failure)))
            _state.value = _state.value.copy(inProgress = false)
        }
    }
    protected val _effect = Channel<BaseEffect>()
    val effect = _effect.receiveAsFlow()
    protected val _state = MutableStateFlow(
        ReorderState(
            inProgress = false,
            originalPages = emptyList(),
            reorderedPages = emptyList(),
            canUndo = false,
            canRedo = false,
        )
    )
    val state = _state.asStateFlow()

    /**
     * Null drops the page's stored loader; a non-null loader is stored and a load of that page at
     * gridPageSize starts at once, passing the image to the callback.
     */
    fun togglePdfImageLoader(pageId: PageId, imageLoader: (suspend (BytesImagePage) -> Unit)?) {
        if (imageLoader == null) {
            pageImageLoaders.remove(pageId)
        } else {
            pageImageLoaders[pageId] = imageLoader
            viewModelScope.launch(exceptionHandler) {
                imageLoaderUseCase(pageId.value, gridPageSize, imageLoader = imageLoader)
            }
        }
    }

    fun swapItems(srcPosition: Int, dstPosition: Int) {
        viewModelScope.launch(exceptionHandler) {
            val pages = _state.value.reorderedPages.toMutableList()
            // Out-of-range positions throw here, before history changes, and end up in
            // exceptionHandler.
            Collections.swap(pages, srcPosition, dstPosition)
            // Both entries read the state from before the swap, so each records the page that
            // stood at its position: swapping 0 and 2 in [A, B, C] gives [C, B, A] and logs (A, 0)
            // and (C, 2).
            history.add(
                MovedStory(
                    first = MoveObject(_state.value.reorderedPages[srcPosition], srcPosition),
                    second = MoveObject(_state.value.reorderedPages[dstPosition], dstPosition)
                )
            )
            _state.update {
                it.copy(reorderedPages = pages, canUndo = history.canUndo(), canRedo = history.canRedo())
            }
        }
    }

    fun redo() {
        viewModelScope.launch(exceptionHandler) {
            val story = history.redo() ?: return@launch
            val pages = _state.value.reorderedPages.toMutableList()
            // A swap undoes itself, so undo and redo both swap the story's two positions again and
            // use only those positions.
            Collections.swap(pages, story.first.position, story.second.position)
            _state.update { it.copy(reorderedPages = pages, canUndo = history.canUndo(), canRedo = history.canRedo()) }
        }
    }

    fun undo() {
        viewModelScope.launch(exceptionHandler) {
            val story = history.undo() ?: return@launch
            val pages = _state.value.reorderedPages.toMutableList()
            Collections.swap(pages, story.first.position, story.second.position)
            _state.update { it.copy(reorderedPages = pages, canUndo = history.canUndo(), canRedo = history.canRedo()) }
        }
    }

    fun reset() {
        viewModelScope.launch(exceptionHandler) {
            // Brings back the order from before any swap, and the flags are read again after the
            // history reset.
            history.reset()
            _state.value = _state.value.copy(
                reorderedPages = _state.value.originalPages,
                canUndo = history.canUndo(),
                canRedo = history.canRedo()
            )
        }
    }

    abstract fun save()

    override fun onCleared() {
        // The history is reset when the ViewModel is destroyed.
        history.reset()
        super.onCleared()
    }
}
