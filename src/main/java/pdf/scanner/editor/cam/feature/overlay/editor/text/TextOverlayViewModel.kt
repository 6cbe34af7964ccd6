/*
 * Holds the state of a text-overlay editor over a PDF's pages and drives it from UI events.
 * onEvent routes each OverlayEvent to a private handler. PickUpPdf must come before LoadPages,
 * which opens the connection at the requested fit size and builds one Page per modified page.
 * Overlays are then added to the selected page or removed by index, and Complete writes each
 * page's non-empty overlay list into the session and saves to a new file. Uncaught failures in
 * launched coroutines share one handler, and clearData resets the state and closes the connection.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text

import android.content.res.Resources
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.Page
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.common.data.UiOverlayFactory
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.cam.feature.modify.domain.PdfImageLoaderUseCase

class TextOverlayViewModel @Inject constructor(
    private val res: StringResources,
    private val factory: UiOverlayFactory,
    private val connection: PdfModifierConnection,
    private val analytics: AnalyticsService,
) : ViewModel() {

    /**
     * Channel() is a rendezvous channel, so send in saveChanges suspends until a collector of
     * effect takes the value.
     */
    private val _effect = Channel<BaseEffect>()
    val effect: Flow<BaseEffect> = _effect.receiveAsFlow()

    /**
     * The fit sizes start at -1 to mark pages as not yet loaded; loadPages treats only positive
     * values as loaded.
     */
    private val _state = MutableStateFlow(
        OverlayState(
            pdfEntityId = null,
            inProgress = false,
            pages = emptyList(),
            thumbnails = emptyList(),
            selectedPage = PageId(0),
            overlayInEdit = null,
            fitPageWidth = -1,
            fitPageHeight = -1,
            density = Resources.getSystem().displayMetrics.density,
        )
    )
    val state: StateFlow<OverlayState> = _state.asStateFlow()

    /**
     * Catches anything thrown in coroutines launched with it, such as the requireNotNull in
     * loadPages when no PDF was picked. It reports a generic failure, clears inProgress so later
     * loads or saves are not blocked, and logs the exception.
     */
    private val exceptionHandler = CoroutineExceptionHandler { ctx, e ->
        _effect.trySend(BaseEffect.Failure(res.getString(R.string.unknown_failure)))
        _state.value = _state.value.copy(inProgress = false)
        analytics.logException(e)
    }

    private val imageLoaderUseCase = PdfImageLoaderUseCase(connection)
    /**
     * Holds the loader most recently registered for each page; togglePdfImageLoader adds or
     * replaces an entry, and removes it on null.
     */
    private val pageImageLoaders = mutableMapOf<PageId, suspend (BytesImagePage) -> Unit>()

    fun onEvent(event: OverlayEvent) {
        when (event) {
            is OverlayEvent.PickUpPdf -> pickUpFile(event.pdfEntityId)
            is OverlayEvent.LoadPages -> loadPages(event.width, event.height)
            is OverlayEvent.LoadPage -> togglePdfImageLoader(event.pageId, event.loader)
            is OverlayEvent.DeleteFromPage -> deleteOverlayFromPage(event.pageId, event.overlayIndex)
            is OverlayEvent.CreateTextOverlay -> addTextToPage()
            is OverlayEvent.CurrentPage -> _state.value = _state.value.copy(selectedPage = event.id)
            is OverlayEvent.EditOverlay -> _state.value = _state.value.copy(overlayInEdit = event.overlay)
            is OverlayEvent.Complete -> saveChanges()
            is OverlayEvent.LogEvent -> analytics.logEvent(event.event)
            is OverlayEvent.Reset -> clearData()
            else -> {}
        }
    }

    private fun pickUpFile(pdfEntityId: Long) {
        _state.value = _state.value.copy(pdfEntityId = pdfEntityId)
    }

    private fun loadPages(reqBackgroundWidth: Int, reqBackgroundHeight: Int) {
        val newSize = Size(reqBackgroundWidth, reqBackgroundHeight)
        // Guards run in order: a non-positive size is ignored, so LoadPages(1080, 0) changes
        // nothing. Positive fit sizes mean the pages were already loaded once, so a later size
        // does not reload them. A running load blocks a second one.
        if (reqBackgroundWidth <= 0 || reqBackgroundHeight <= 0) {
            return
        }
        if (_state.value.fitPageWidth > 0 && _state.value.fitPageHeight > 0) {
            return
        }
        if (_state.value.inProgress) {
            return
        }
        viewModelScope.launch(exceptionHandler) {
            // inProgress is stored before any suspension, so a repeated LoadPages returns early on
            // the checks above; the fit size is stored once the pages are loaded.
            _state.value = _state.value.copy(
                inProgress = true,
            )
            val fileId = requireNotNull(_state.value.pdfEntityId) {
                "pdf id must not be null"
            }
            // After opening, a null session leaves pages empty and only clears the progress flag.
            connection.open(fileId, newSize)
            val session = connection.session ?: run {
                _state.value = _state.value.copy(inProgress = false)
                return@launch
            }
            // Each PageId is its index in the list, which lets addTextToPage and
            // deleteOverlayFromPage look pages up with getOrNull(id.value).
            val uiPageList = session.modifiedPages.mapIndexed { index, modifiedPage ->
                Page(
                    pageId = PageId(index),
                    size = modifiedPage.size,
                    overlays = null,
                )
            }
            // An empty modifiedPages list makes uiPageList[0] throw, and the exception handler
            // reports that as a failure.
            _state.value = _state.value.copy(
                inProgress = false,
                pages = uiPageList,
                selectedPage = uiPageList[0].pageId,
                fitPageWidth = reqBackgroundWidth,
                fitPageHeight = reqBackgroundHeight,
            )
        }
    }

    private fun togglePdfImageLoader(
        pageId: PageId,
        imageLoader: (suspend (BytesImagePage) -> Unit)?,
    ) {
        if (imageLoader == null) {
            pageImageLoaders.remove(pageId)
        } else {
            pageImageLoaders[pageId] = imageLoader
            // Each non-null loader starts a load at the current fitPageSize, so registering a page
            // twice replaces its map entry and starts another load.
            viewModelScope.launch(exceptionHandler) {
                imageLoaderUseCase.invoke(
                    pageId = pageId.value,
                    fitPageSize = _state.value.fitPageSize,
                    imageLoader = imageLoader,
                )
            }
        }
    }

    private fun addTextToPage() {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val selectedPage = _state.value.selectedPage
            val page = _state.value.pages.getOrNull(selectedPage.value) ?: return@launch
            val newOverlay = factory.createTextOverlay(pageSize = page.size) ?: return@launch
            // The page is read again inside update, so pages changed since the first read are not
            // overwritten. A page whose overlays were null ends up with a one-item list, and the
            // new overlay becomes overlayInEdit.
            _state.update { current ->
                val newPages = current.pages.toMutableList()
                val currentPage = newPages.getOrNull(selectedPage.value) ?: return@update current
                val newOverlays = currentPage.overlays.orEmpty().toMutableList()
                newOverlays.add(newOverlay)
                newPages[selectedPage.value] = currentPage.copy(overlays = newOverlays)
                current.copy(pages = newPages, overlayInEdit = newOverlay)
            }
        }
    }

    private fun deleteOverlayFromPage(pageId: PageId, overlayIndex: Int) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val page = _state.value.pages.getOrNull(pageId.value) ?: return@launch
            val newPages = _state.value.pages.toMutableList()
            val newOverlays = page.overlays?.toMutableList()
            // An index equal to or past the list size is ignored. For example, index 2 on a page
            // with two overlays changes nothing.
            if (newOverlays == null || newOverlays.size <= overlayIndex) {
                return@launch
            }
            newOverlays.removeAt(overlayIndex)
            val newPage = page.copy(overlays = newOverlays)
            newPages[pageId.value] = newPage
            // The overlay in edit is cleared whichever overlay was removed.
            _state.value = _state.value.copy(pages = newPages, overlayInEdit = null)
        }
    }

    private fun saveChanges() {
        if (_state.value.inProgress) {
            return
        }
        viewModelScope.launch(exceptionHandler) {
            // Without an open session the save does nothing and inProgress stays false.
            val session = connection.session ?: return@launch
            _state.value = _state.value.copy(inProgress = true)
            _state.value.pages.forEach { uiPage ->
                val overlays = uiPage.overlays
                // Pages with null or empty overlays are skipped, so a page whose overlays were all
                // deleted sends nothing to the session.
                if (overlays != null && overlays.isNotEmpty()) {
                    session.setOverlays(uiPage.pageId.value, overlays, uiPage.size)
                }
            }
            when (val result = connection.saveChanges(toNewFile = true)) {
                is Resource.Success -> {
                    _state.value = _state.value.copy(inProgress = false)
                    // clearData resets the state and closes the connection before Complete is
                    // sent.
                    clearData()
                    _effect.send(BaseEffect.Complete)
                }

                is Resource.Failure -> {
                    // Only a failure that carries a cause is logged, but the Failure effect is
                    // sent either way.
                    if (result.cause != null) {
                        analytics.logExceptionMessage("save text changes")
                        analytics.logException(result.cause)
                    }
                    _state.value = _state.value.copy(inProgress = false)
                    _effect.send(
                        BaseEffect.Failure(
                            message = result.message,
                            cause = result.cause
                        )
                    )
                }

                else -> {
                    // Any other Resource result only clears the progress flag.
                    _state.value = _state.value.copy(inProgress = false)
                }
            }
        }
    }

    private fun clearData() {
        _state.value = OverlayState(
            pdfEntityId = null,
            inProgress = false,
            pages = emptyList(),
            thumbnails = emptyList(),
            selectedPage = PageId(0),
            overlayInEdit = null,
            fitPageWidth = -1,
            fitPageHeight = -1,
            density = Resources.getSystem().displayMetrics.density,
        )
        // runCatching discards errors from close, so a reset, including the one from onCleared,
        // never throws here.
        runCatching {
            connection.close()
        }
    }

    /**
     * Clearing before super.onCleared closes the connection when the ViewModel is discarded.
     */
    override fun onCleared() {
        clearData()
        super.onCleared()
    }
}
