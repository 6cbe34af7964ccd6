/*
 * ViewModel for editing a PDF through PdfModifierConnection: UI events become calls on the
 * connection's session, and the results come back as a ModifyState StateFlow plus one-off effects
 * on a channel. PickUpPdf must set the entity id before LoadPages opens the document with a known
 * fit size. Page and filter previews are drawn by PdfImageLoaderUseCase into loader callbacks that
 * the UI registers per page and per enhance. Select, filter and rotate actions re-run these
 * callbacks. Share and Complete both persist through upsertChanges, and errors in launched
 * coroutines go to one shared handler.
 */
package pdf.scanner.editor.cam.feature.modify.presentation

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.Size

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.model.Subscription
import pdf.scanner.editor.cam.base.model.SubscriptionRequest
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.cam.feature.modify.domain.PdfImageLoaderUseCase
import pdf.scanner.editor.cam.feature.modify.domain.PdfModifierSession
import pdf.scanner.editor.cam.scanner.data.DocDetector
import pdf.scanner.editor.cam.scanner.presentation.CroppedPicture
import pdf.scanner.editor.cam.tools.share

class ModifyViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val res: StringResources,
    private val connection: PdfModifierConnection,
    private val analytics: AnalyticsService,
    private val analyseDetector: DocDetector,
    purchaseService: PurchaseService,
) : ViewModel() {

    /**
     * Buffered channel: an effect waits until a collector receives it, send suspends only while the
     * buffer is full, and each effect goes to one collector only.
     */
    private val _effect = Channel<BaseEffect>(Channel.BUFFERED)
    val effect: Flow<BaseEffect> = _effect.receiveAsFlow()
    /**
     * Set only by PickUpPdf; loadPages treats -1 as the case that calls the open overload taking
     * only a size, and any other value opens that entity.
     */
    private var pdfEntityId: Long? = null

    /**
     * A fit width and height of -1 mark pages as not yet loaded, which is the condition loadPages
     * checks before opening; inProgress starts false so the first LoadPages can pass its guard.
     */
    private val _state = MutableStateFlow(
        ModifyState(
            inProgress = false,
            isPurchased = purchaseService.state.value.isSubscribed,
            fileName = "",
            pages = emptyList(),
            selectedPage = PageId(0),
            selectedEnhance = GraphEnhance.ORIGINAL,
            fitPageWidth = -1,
            fitPageHeight = -1,
            density = Resources.getSystem().displayMetrics.density,
        )
    )
    val state = _state.asStateFlow()

    /**
     * Shared by every coroutine launched here, so any uncaught failure is logged, surfaces as a
     * generic failure effect and never leaves the progress flag stuck on.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        analytics.logExceptionMessage("ModifyViewModel")
        analytics.logException(exception)
        // The channel is buffered, so trySend queues the effect until a collector takes it.
        _effect.trySend(
            BaseEffect.Failure(
                message = res.getString(R.string.unknown_failure),
            )
        )
        _state.update { it.copy(inProgress = false) }
    }
    private val imageLoaderUseCase: PdfImageLoaderUseCase = PdfImageLoaderUseCase(connection)
    /**
     * Callbacks for page previews the UI currently shows, keyed by page; refreshSelectedPage and
     * actionRotate redraw a page only if its callback is present here.
     */
    private val pageImageLoaders = mutableMapOf<PageId, suspend (BytesImagePage) -> Unit>()

    // Square thumbnail size of 70dp for the filter previews
    private val filterPageSize by lazy {
        // The side is 70 scaled by display density and rounded, e.g. density 3.0 gives 210 px,
        // density 2.75 gives 192.5 which rounds to 193.
        val side = (70 * Resources.getSystem().displayMetrics.density).roundToInt()
        Size(side, side)
    }
    /**
     * A null loader keeps its enhance key, so unregistering leaves the map non-empty;
     * refreshFilterImageLoaders skips null entries.
     */
    private val filterImageLoaders = mutableMapOf<GraphEnhance, (suspend (BytesImagePage) -> Unit)?>()
    /**
     * Filter renders run as children of this SupervisorJob rather than of viewModelScope's job, so
     * cancelChildren can drop stale renders without cancelling the job, and onCleared must cancel
     * it explicitly.
     */
    private val filterLoadersJob = SupervisorJob()

    init {
        // Mirrors the purchase service's subscription flag into state for as long as the ViewModel
        // lives; actionShare reads it.
        purchaseService.state.onEach { state ->
            _state.update { it.copy(isPurchased = state.isSubscribed) }
        }.launchIn(viewModelScope)

        // Detector setup runs on the analyzer dispatcher, and a failure reports through the shared
        // handler instead of crashing.
        viewModelScope.launch(Parallel.ANALYZER_DISPATCHER + exceptionHandler) {
            val assetManager = context.assets
            analyseDetector.init(assetManager, "output")
        }
    }

    /**
     * Single entry point for UI events; events not matched here are ignored.
     */
    fun onEvent(event: BaseEvent) {
        when (event) {
            is ModifyEvent.PickUpPdf -> pdfEntityId = event.pdfEntityId
            is ModifyEvent.LoadPages -> loadPages(event.fitPageWidth, event.fitPageHeight)
            is ModifyEvent.LoadPage -> togglePdfImageLoader(event.pageId, event.loader)
            is ModifyEvent.PickUpImages -> collectScannedPictures(event.uris)
            is ModifyEvent.RefreshPages -> refreshPages()

            is ModifyEvent.SelectPage -> selectPage(event.id)
            is ModifyEvent.SelectPageFilter -> selectPageFilter(event.enhance)
            is ModifyEvent.LoadFilterThumbnail -> toggleFilterImageLoader(event.enhance, event.loader)

            is ModifyEvent.ImportImages -> importImages(event.uris)
            is ModifyEvent.Rename -> renameFile(event.newName)
            is ModifyEvent.Share -> actionShare()
            is ModifyEvent.Password -> connection.session?.password = event.newPassword
            is ModifyEvent.DeletePage -> deletePage(event.id)
            is ModifyEvent.Rotate -> actionRotate()
            is ModifyEvent.Compression -> connection.session?.compression = event.compression
            is ModifyEvent.Complete -> saveChanges()

            is BaseEvent.LogEvent -> analytics.logEvent(event.data)
            // others
            else -> Unit
        }
    }

    private fun loadPages(fitPageWidth: Int, fitPageHeight: Int) {
        // Opens only for a positive size, only while no fit size is stored and only when nothing
        // is in progress; e.g. a first call with 1080x1920 opens, while a later 1080x1920 call
        // returns because the stored width is already 1080.
        val shouldOpen = fitPageWidth > 0 && fitPageHeight > 0 &&
                (_state.value.fitPageWidth <= 0 || _state.value.fitPageHeight <= 0) &&
                !_state.value.inProgress
        if (!shouldOpen) return
        viewModelScope.launch(exceptionHandler) {
            // inProgress is stored before opening, so a LoadPages arriving while the open is still
            // running already fails the guard above; the fit size is stored once the pages are loaded.
            _state.update { it.copy(inProgress = true) }
            // The thrown exception reaches exceptionHandler, which emits the failure effect and
            // clears inProgress.
            val id = pdfEntityId ?: throw IllegalStateException("pdf id must not be null")
            val size = Size(fitPageWidth, fitPageHeight)
            when (id) {
                -1L -> connection.open(size)
                else -> connection.open(id, size)
            }
            // Without a session after opening, only the progress flag is cleared and the fit size
            // stays unset, so a later LoadPages may try again.
            val session = connection.session ?: return@launch _state.update { it.copy(inProgress = false) }
            val name = connection.getName()
            val pages = (0 until session.pagesCount).map { PageId(it) }
            val firstPage = pages.firstOrNull()
            // Uses the first page's enhance for the filter selector, falling back to ORIGINAL when
            // the document has no page 0.
            val enhance = session.getPage(0)?.enhance ?: GraphEnhance.ORIGINAL
            _state.update { it.copy(inProgress = false, fitPageWidth = fitPageWidth, fitPageHeight = fitPageHeight, fileName = name, pages = pages, selectedPage = firstPage ?: PageId(0), selectedEnhance = enhance) }
        }
    }

    /**
     * A null loader unregisters the page; a non-null one is stored and rendered immediately with
     * the fit size current at launch.
     */
    private fun togglePdfImageLoader(pageId: PageId, imageLoader: (suspend (BytesImagePage) -> Unit)?) {
        if (imageLoader == null) {
            pageImageLoaders.remove(pageId)
        } else {
            pageImageLoaders[pageId] = imageLoader
            viewModelScope.launch(exceptionHandler) {
                imageLoaderUseCase(
                    pageId = pageId.value,
                    fitPageSize = _state.value.fitPageSize,
                    imageLoader = imageLoader,
                )
            }
        }
    }

    private fun collectScannedPictures(takenPictures: List<CroppedPicture>?) {
        // A null list adds nothing but still logs the scan event and refreshes the page list.
        takenPictures?.onEach {
            connection.requireSession.addPage(it.uri, it.points, it.imageSize)
        }
        analytics.logEvent(EventDataScope.ScanAdded)
        refreshPages()
    }

    /**
     * Rebuilds page ids 0 until pagesCount and selects the last one, so newly appended scans
     * become selected; with no pages it falls back to PageId(0).
     */
    private fun refreshPages() {
        viewModelScope.launch(exceptionHandler) {
            val session = connection.session ?: return@launch
            val pages = (0 until session.pagesCount).map { PageId(it) }
            val lastPage = pages.lastOrNull()
            _state.update { it.copy(inProgress = false, pages = pages, selectedPage = lastPage ?: PageId(0)) }
        }
    }

    /**
     * The selection state updates asynchronously, while filter previews restart immediately for
     * the new page id.
     */
    private fun selectPage(pageId: PageId) {
        viewModelScope.launch(exceptionHandler) {
            val page = connection.session?.getPage(pageId.value) ?: return@launch
            _state.update { it.copy(selectedPage = pageId, selectedEnhance = page.enhance) }
        }
        refreshFilterImageLoaders(pageId)
    }

    private suspend fun refreshSelectedPage() {
        val pageId = _state.value.selectedPage
        val loader = pageImageLoaders[pageId] ?: return
        imageLoaderUseCase(
            pageId = pageId.value,
            fitPageSize = _state.value.fitPageSize,
            imageLoader = loader,
        )
    }

    /**
     * The enhance is stored on the session before the main preview is redrawn, so the redraw shows
     * the new filter.
     */
    private fun selectPageFilter(enhance: GraphEnhance) {
        viewModelScope.launch(exceptionHandler) {
            val pageId = _state.value.selectedPage
            connection.session?.setEnhance(pageId.value, enhance)
            _state.update { it.copy(selectedEnhance = enhance) }
            refreshSelectedPage()
        }
    }

    private fun toggleFilterImageLoader(enhance: GraphEnhance, loader: (suspend (BytesImagePage) -> Unit)?) {
        if (loader == null) {
            filterImageLoaders[enhance] = null
        } else {
            filterImageLoaders[enhance] = loader
            // The page is read when the loader registers, so a later selection change reaches this
            // thumbnail only through refreshFilterImageLoaders.
            val selectedPage = _state.value.selectedPage
            viewModelScope.launch(exceptionHandler + filterLoadersJob) {
                imageLoaderUseCase(
                    pageId = selectedPage.value,
                    fitPageSize = filterPageSize,
                    overrideEnhance = enhance,
                    imageLoader = loader
                )
            }
        }
    }

    private fun renameFile(name: String) {
        viewModelScope.launch(exceptionHandler) {
            // A null result from setName keeps the current file name in state.
            val savedName = connection.setName(name)
            _state.update { it.copy(fileName = savedName ?: it.fileName) }
        }
    }

    private fun importImages(uris: List<Uri>) {
        // An empty list returns before any coroutine or progress change.
        if (uris.isEmpty()) return
        viewModelScope.launch(exceptionHandler) {
            val session = connection.session ?: return@launch
            _state.update { it.copy(inProgress = true) }
            // Pages are added one after another, then the id list is rebuilt from the new count;
            // the selected page is left unchanged.
            uris.onEach { session.addPage(uri = it) }
            val pages = (0 until session.pagesCount).map { PageId(it) }
            _state.update { it.copy(inProgress = false, pages = pages) }
        }
    }

    private fun actionShare() {
        // Sharing needs a subscription; otherwise a subscription request effect is queued without
        // suspending.
        if (_state.value.isPurchased) {
            viewModelScope.launch(exceptionHandler) {
                _state.update { it.copy(inProgress = true) }
                val state = connection.upsertChanges()
                when (state) {
                    is Resource.Success -> {
                        _state.update { it.copy(inProgress = false) }
                        // When the saved data is null, the Success branch only clears progress and
                        // shares nothing.
                        state.data?.let { it.share(context) }
                    }

                    is Resource.Failure -> {

                        // log ex and send it to remote
                        state.cause?.let { e ->
                            analytics.logExceptionMessage("share modified file")
                            analytics.logException(e)
                        }

                        _state.update { state -> state.copy(inProgress = false) }
                        // send suspends only while the effect buffer is full.
                        _effect.send(BaseEffect.Failure(state.message, state.cause))
                    }

                    else -> _state.update { it.copy(inProgress = false) }
                }
            }
        } else {
            _effect.trySend(Subscription(SubscriptionRequest.CONVERT))
        }
    }

    private fun deletePage(pageId: PageId) {
        viewModelScope.launch(exceptionHandler) {
            val session = connection.session ?: return@launch
            // Removes from the session first, then drops the page's loader and removes the list
            // entry at index pageId.value.
            session.removePage(pageId.value)
            pageImageLoaders.remove(pageId)
            val newPages = _state.value.pages.toMutableList().apply { removeAt(pageId.value) }
            _state.update { it.copy(pages = newPages) }
        }
    }

    private fun actionRotate() {
        // Rotation is applied synchronously before the redraw, so the preview and thumbnails
        // render the rotated page.
        val pageId = _state.value.selectedPage
        connection.session?.addRotation(pageId.value)
        val loader = pageImageLoaders[pageId] ?: return
        viewModelScope.launch(exceptionHandler) {
            val size = Size(_state.value.fitPageWidth, _state.value.fitPageHeight)
            imageLoaderUseCase(
                pageId = pageId.value,
                fitPageSize = size,
                imageLoader = loader,
            )
        }
        refreshFilterImageLoaders(pageId)
    }

    /**
     * Returns at once when no filter loader was ever registered. Otherwise it cancels in-flight
     * thumbnail renders and renders each registered enhance in turn for the given page.
     */
    private fun refreshFilterImageLoaders(pageId: PageId) {
        if (filterImageLoaders.isEmpty()) return
        filterLoadersJob.cancelChildren()
        viewModelScope.launch(exceptionHandler + filterLoadersJob) {
            filterImageLoaders.forEach { (enhance, loader) ->
                if (loader == null) return@forEach
                imageLoaderUseCase(pageId.value, filterPageSize, enhance, loader)
            }
        }
    }

    /**
     * False when no session is open.
     */
    fun haveDataToSave(): Boolean = connection.session?.isModified() ?: false

    private fun saveChanges() {
        // Ignores Complete while an open, import or save is running, which prevents overlapping
        // saves.
        if (_state.value.inProgress) return
        analytics.logEvent(EventDataScope.ModifyDone())
        viewModelScope.launch(exceptionHandler) {
            _state.update { it.copy(inProgress = true) }
            val state = connection.upsertChanges()
            when (state) {
                is Resource.Success -> {
                    _state.update { it.copy(inProgress = false) }
                    // Complete is delivered to one collector through the buffered channel.
                    _effect.send(BaseEffect.Complete)
                }

                is Resource.Failure -> {

                    // log ex and send it to remote
                    state.cause?.let { e ->
                        analytics.logExceptionMessage("save modified changes")
                        analytics.logException(e)
                    }

                    _state.update { it.copy(inProgress = false) }
                    _effect.send(BaseEffect.Failure(state.message, state.cause))
                }

                else -> _state.update { it.copy(inProgress = false) }
            }
        }
    }

    /**
     * lastIndex is -1 when the session has no modified pages.
     */
    fun getLastSessionPageId(): Int {
        val session = connection.requireSession
        return session.modifiedPages.lastIndex
    }

    override fun onCleared() {
        super.onCleared()
        // filterLoadersJob is not a child of viewModelScope, so it is cancelled here. Closing the
        // connection is wrapped in runCatching so the detector is still disposed if close throws.
        filterLoadersJob.cancel()
        runCatching { connection.close() }
        analyseDetector.dispose()
    }
}
