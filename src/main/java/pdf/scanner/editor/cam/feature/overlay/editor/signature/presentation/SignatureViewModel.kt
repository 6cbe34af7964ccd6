/*
 * Drives an editor that places signature and image overlays on the pages of one PDF, keeping all
 * screen data in a single OverlayState flow and sending one-off results through an effect channel.
 * UI events arrive through onEvent and go to private handlers; PickUpPdf must store the entity id
 * before LoadPages opens the connection and builds the page list. Overlays are added to and
 * removed from pages only in state, and are written to the connection's session on Complete, then
 * saved. Handlers that use the inProgress flag skip while it is set. A shared exception handler
 * turns coroutine failures into a Failure effect and clears the flag.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import android.content.res.Resources
import android.net.Uri
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.Page
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.cam.feature.modify.domain.PdfImageLoaderUseCase
import pdf.scanner.editor.cam.feature.overlay.editor.signature.data.SignatureRepository
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayEvent
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayState
import pdf.scanner.editor.storage.types.Overlay

@HiltViewModel
class SignatureViewModel @Inject constructor(
    private val res: StringResources,
    private val files: PdfFilesManager,
    private val repo: SignatureRepository,
    private val connection: PdfModifierConnection,
    private val analytics: AnalyticsService
) : ViewModel() {
    /**
     * Created with no capacity argument, so each send suspends until a collector of effect
     * receives it, and the handler's trySend delivers only when a collector is already waiting.
     */
    private val _effect = Channel<BaseEffect>()
    val effect: Flow<BaseEffect> = _effect.receiveAsFlow()
    /**
     * A fit width and height of -1 mean no pages are loaded yet; loadPages proceeds only while
     * either value is not positive.
     */
    private val _state = MutableStateFlow(
        OverlayState(
            inProgress = false,
            pdfEntityId = null,
            thumbnails = emptyList(),
            pages = emptyList(),
            selectedPage = PageId(0),
            overlayInEdit = null,
            fitPageWidth = -1,
            fitPageHeight = -1,
            density = Resources.getSystem().displayMetrics.density
        )
    )
    val state: StateFlow<OverlayState> = _state.asStateFlow()
    /**
     * A getter, so each read asks the files manager again instead of keeping a copy.
     */
    val tempCaptureImageUri: Uri?
        get() = files.getTempImageUri()

    /**
     * Besides reporting, this resets inProgress, so a failed load or save leaves the guards in
     * loadPages, createSignature, deleteSignature and saveChanges open again.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        _effect.trySend(BaseEffect.Failure(message = res.getString(R.string.unknown_failure)))
        _state.value = _state.value.copy(inProgress = false)
        analytics.logException(e)
    }

    /**
     * Event types not listed here fall into the else branch and are ignored.
     */
    fun onEvent(event: OverlayEvent) {
        when (event) {
            is OverlayEvent.PickUpPdf -> pickUpFile(event.pdfEntityId)
            is OverlayEvent.LoadPages -> loadPages(event.width, event.height, event.density)
            is OverlayEvent.LoadPage -> togglePdfImageLoader(event.pageId, event.loader)
            is OverlayEvent.PutToPage -> addSignatureToPage(event.overlayId)
            is OverlayEvent.DeleteFromPage -> deleteSignatureFromPage(
                pageId = event.pageId,
                signIndex = event.overlayIndex
            )

            is OverlayEvent.DeleteOverlay -> deleteSignature(event.overlay)
            is OverlayEvent.CreateImageOverlay -> createSignature {
                // The three Create events differ only in this save call; refreshing thumbnails and
                // attaching the result to the page happen in createSignature.
                repo.saveAnyImage(event.uri)
            }

            is OverlayEvent.CreateBitmapSignature -> createSignature {
                repo.saveSignature(event.bitmap)
            }

            is OverlayEvent.CreateVectorSignature -> createSignature {
                repo.saveSignature(event.path, event.thickness, event.color)
            }

            is OverlayEvent.CurrentPage -> _state.value =
                _state.value.copy(selectedPage = event.id)

            is OverlayEvent.EditOverlay -> _state.value =
                _state.value.copy(overlayInEdit = event.overlay)

            is OverlayEvent.Complete -> saveChanges()
            is OverlayEvent.LogEvent -> analytics.logEvent(event.event)
            is OverlayEvent.Reset -> clearData()
            else -> {}
        }
    }

    private fun pickUpFile(pdfEntityId: Long) {
        _state.value = _state.value.copy(pdfEntityId = pdfEntityId)
    }

    /**
     * Runs at most once per loaded document: for example a request of 1080 by 0, a second request
     * after a successful load (fit size already positive), or one arriving mid-load all return
     * without work. clearData restores -1 and allows loading again.
     */
    private fun loadPages(reqBackgroundWidth: Int, reqBackgroundHeight: Int, density: Float) {
        val fitPageWidth = reqBackgroundWidth
        val fitPageHeight = reqBackgroundHeight
        if (fitPageWidth <= 0 || fitPageHeight <= 0 ||
            _state.value.fitPageWidth > 0 && _state.value.fitPageHeight > 0 ||
            _state.value.inProgress
        ) {
            return
        }
        viewModelScope.launch(exceptionHandler) {
            // The progress flag is stored before the connection opens, so a LoadPages that
            // arrives during the load hits the guard above; the fit size is stored once the pages
            // are loaded.
            _state.value = _state.value.copy(inProgress = true)
            // If PickUpPdf has not run, this throws, and the exception handler turns it into a
            // Failure effect with inProgress cleared.
            val pdfEntityId = checkNotNull(_state.value.pdfEntityId) { "pdf id must not be null" }
            connection.open(pdfEntityId, containerPagesSize = Size(reqBackgroundWidth, reqBackgroundHeight))
            // With no session the fit size stays at -1, so a later LoadPages can try again.
            val session = connection.session ?: run {
                _state.value = _state.value.copy(inProgress = false)
                return@launch
            }
            // Each PageId is its index in this list; later handlers index pages by pageId.value
            // and depend on this.
            val pages = session.modifiedPages.mapIndexed { index, page ->
                Page(PageId(index), page.size, null)
            }
            val thumbnails = repo.getThumbnails()
            _state.value = _state.value.copy(
                inProgress = false,
                thumbnails = thumbnails,
                pages = pages,
                selectedPage = PageId(0),
                fitPageWidth = fitPageWidth,
                fitPageHeight = fitPageHeight
            )
        }
    }

    private val imageLoaderUseCase = PdfImageLoaderUseCase(connection)
    /**
     * The map is typed Any, but only PageId keys are used; a second loader for the same page
     * replaces the first entry.
     */
    private val pageImageLoaders = mutableMapOf<Any, suspend (BytesImagePage) -> Unit>()

    /**
     * A null loader removes the page's entry; a non-null one is stored and a render is started
     * with the fit size read at launch time.
     */
    private fun togglePdfImageLoader(
        pageId: PageId,
        imageLoader: (suspend (BytesImagePage) -> Unit)?
    ) {
        if (imageLoader == null) {
            pageImageLoaders.remove(pageId)
        } else {
            pageImageLoaders[pageId] = imageLoader
            viewModelScope.launch(exceptionHandler) {
                imageLoaderUseCase.invoke(
                    pageId = pageId.value,
                    fitPageSize = _state.value.fitPageSize,
                    imageLoader = imageLoader
                )
            }
        }
    }

    /**
     * Adds the stored signature to the currently selected page and makes it the overlay in edit.
     */
    private fun addSignatureToPage(signId: Int) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val pageIndex = _state.value.selectedPage.value
            val page = _state.value.pages.getOrNull(pageIndex) ?: return@launch
            // The overlay is built for this page's size, so the same signature may be sized
            // differently on pages of different sizes.
            val overlay = repo.getSignature(signId, page.size) ?: return@launch
            // update retries the lambda if state changed meanwhile, and the page is looked up
            // again in the current state; if the index is no longer there, the state is left as it
            // was.
            _state.update { current ->
                val pages = current.pages.toMutableList()
                val target = pages.getOrNull(pageIndex) ?: return@update current
                val overlays = target.overlays?.toMutableList() ?: mutableListOf()
                overlays.add(overlay)
                pages[pageIndex] = target.copy(overlays = overlays)
                current.copy(pages = pages, overlayInEdit = overlay)
            }
        }
    }

    /**
     * Only indices below the overlay count are removed; for example with 2 overlays, index 2
     * returns with nothing changed. A page with a null overlay list is also left alone.
     */
    private fun deleteSignatureFromPage(pageId: PageId, signIndex: Int) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val page = _state.value.pages.getOrNull(pageId.value) ?: return@launch
            val pages = _state.value.pages.toMutableList()
            val overlays = page.overlays?.toMutableList() ?: return@launch
            if (overlays.size <= signIndex) return@launch
            overlays.removeAt(signIndex)
            pages[pageId.value] = page.copy(overlays = overlays)
            _state.value = _state.value.copy(pages = pages, overlayInEdit = null)
        }
    }

    /**
     * inProgress is set before the coroutine starts, so a second tap arriving before the save
     * finishes hits the guard.
     */
    private fun createSignature(saveSignature: suspend () -> Unit) {
        if (_state.value.inProgress) return // disable multiple clicking
        _state.value = _state.value.copy(inProgress = true)
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            saveSignature()
            val thumbnails = repo.getThumbnails()
            // Each early exit runs its block first, so refreshed thumbnails are stored and
            // inProgress is cleared even when nothing is attached.
            val thumbnail = thumbnails.firstOrNull() ?: return@launch run {
                _state.value = _state.value.copy(inProgress = false, thumbnails = thumbnails)
            }
            val pageIndex = _state.value.selectedPage.value
            val page = _state.value.pages.getOrNull(pageIndex) ?: return@launch run {
                _state.value = _state.value.copy(inProgress = false, thumbnails = thumbnails)
            }
            // The first thumbnail's id picks the signature that is placed on the selected page
            // after saving.
            val overlay = repo.getSignature(thumbnail.id, page.size) ?: return@launch run {
                _state.value = _state.value.copy(inProgress = false, thumbnails = thumbnails)
            }
            val pages = _state.value.pages.toMutableList()
            val overlays = page.overlays?.toMutableList() ?: mutableListOf()
            overlays.add(overlay)
            pages[pageIndex] = page.copy(overlays = overlays)
            _state.value = _state.value.copy(
                inProgress = false,
                thumbnails = thumbnails,
                pages = pages,
                overlayInEdit = overlay
            )
        }
    }

    /**
     * Deletes the signature from the repository, then removes every overlay with the same id from
     * all pages.
     */
    private fun deleteSignature(sign: Overlay) {
        if (_state.value.inProgress) return // disable multiple clicking
        _state.value = _state.value.copy(inProgress = true)
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            repo.deleteSignature(sign)
            val thumbnails = repo.getThumbnails()
            val pages = _state.value.pages.toMutableList()
            pages.forEach { page ->
                val overlays = page.overlays?.toMutableList() ?: return@forEach
                // Pages with a null or empty overlay list are skipped and keep their list
                // unchanged.
                if (overlays.isEmpty()) return@forEach
                overlays.removeAll { it.id == sign.id }
                // Writing by pageId.value works because each page's id equals its index, as set up
                // in loadPages.
                pages[page.pageId.value] = page.copy(overlays = overlays)
            }
            _state.value = _state.value.copy(
                inProgress = false,
                thumbnails = thumbnails,
                pages = pages
            )
        }
    }

    /**
     * If no session is open, the method returns before setting inProgress, so nothing changes.
     */
    private fun saveChanges() {
        if (_state.value.inProgress) return // disable multiple clicking
        viewModelScope.launch(exceptionHandler) {
            val session = connection.session ?: return@launch
            _state.value = _state.value.copy(inProgress = true)
            _state.value.pages.forEach { page ->
                val overlays = page.overlays ?: return@forEach
                // Only pages with at least one overlay are passed to the session; pages with a
                // null or empty list are not sent.
                if (overlays.isEmpty()) return@forEach
                session.setOverlays(page.pageId.value, overlays, page.size)
            }
            // On success, state is reset and the connection is closed before Complete is sent. On
            // failure, the cause is logged when present. Any other result only clears the progress
            // flag.
            when (val result = connection.saveChanges(true)) {
                is Resource.Success -> {
                    _state.value = _state.value.copy(inProgress = false)
                    clearData()
                    _effect.send(BaseEffect.Complete)
                }

                is Resource.Failure -> {
                    result.cause?.let { e ->
                        analytics.logExceptionMessage("save text changes")
                        analytics.logException(e)
                    }
                    _state.value = _state.value.copy(inProgress = false)
                    _effect.send(BaseEffect.Failure(result.message, result.cause))
                }

                else -> _state.value = _state.value.copy(inProgress = false)
            }
        }
    }

    /**
     * Builds the same state as the initial value, including the -1 fit size, so a later LoadPages
     * starts over.
     */
    private fun clearData() {
        _state.value = OverlayState(
            inProgress = false,
            pdfEntityId = null,
            thumbnails = emptyList(),
            pages = emptyList(),
            selectedPage = PageId(0),
            overlayInEdit = null,
            fitPageWidth = -1,
            fitPageHeight = -1,
            density = Resources.getSystem().displayMetrics.density
        )
        // runCatching keeps an exception from close from leaving this method, including when it is
        // called from onCleared.
        runCatching { connection.close() }
    }

    /**
     * Resets state and closes the connection when the view model is destroyed.
     */
    override fun onCleared() {
        clearData()
        super.onCleared()
    }
}
