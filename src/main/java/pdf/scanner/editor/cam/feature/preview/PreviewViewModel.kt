/*
 * Drives a preview screen for one PDF document. UI events arrive through onEvent, which either
 * imports documents through the repository and opens the resulting entity, or opens an entity id
 * directly; both paths reach loadPagesInternal. That loader runs only once state holds both an
 * entity id and a positive fit page size, so whichever of the two arrives second starts the load.
 * Loading reopens the shared connection, builds the page list from its session and publishes the
 * document when the first page image arrives. Per-page image jobs are kept in a map so the UI can
 * start and cancel them, and share, rename and delete go through the same connection.
 */
package pdf.scanner.editor.cam.feature.preview

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.Size
import androidx.compose.ui.unit.DpSize
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableList
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.model.Subscription
import pdf.scanner.editor.cam.base.model.SubscriptionRequest
import pdf.scanner.editor.cam.domain.DocumentsRepository
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageEvent
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.cam.feature.modify.domain.PdfImageLoaderUseCase
import pdf.scanner.editor.cam.tools.share

/**
 * The purchase service is used only during construction, for the initial isPurchased value and for
 * the subscription collected in init.
 */
class PreviewViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val res: StringResources,
    private val repository: DocumentsRepository,
    private val connection: PdfModifierConnection,
    private val analytics: AnalyticsService,
    purchaseService: PurchaseService,
) : ViewModel() {

    /**
     * Declared before _effect and _state, but the lambda reads them only when an exception is
     * handled, after both exist. trySend is used because this handler cannot suspend. The channel
     * is buffered, so the message waits until something collects it.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        analytics.logExceptionMessage("PreviewViewModel")
        analytics.logException(throwable)

        _effect.trySend(BaseEffect.Failure(res.getString(R.string.unknown_failure)))

        // Clears the busy flag so a failed load, share, rename or delete does not leave a progress
        // indicator showing; progress itself is left as it was.
        _state.value = _state.value.copy(inProgress = false)
    }

    /**
     * receiveAsFlow hands each effect to a single collector, so an effect is consumed once rather
     * than replayed to every observer.
     */
    private val _effect = Channel<BaseEffect>(Channel.BUFFERED)
    val effect = _effect.receiveAsFlow()

    /**
     * The -1 values for the fit size and progress mean "not known yet"; loadPages and
     * loadPagesInternal treat any non-positive size as unmeasured.
     */
    private val _state = MutableStateFlow(
        PreviewState(
            pdfEntityId = null,
            fileName = "",
            fileMetaData = emptyMap(),
            pages = emptyList(),
            selectedPage = PageId(0),
            blankPageSize = DpSize.Zero,
            inProgress = false,
            fitPageWidth = -1,
            fitPageHeight = -1,
            progress = -1f,
            isPurchased = purchaseService.state.value.isSubscribed,
            density = Resources.getSystem().displayMetrics.density,
        )
    )
    val state: StateFlow<PreviewState>
        get() = _state.asStateFlow()

    private val imageLoaderUseCase = PdfImageLoaderUseCase(connection)

    /**
     * Holds the loader callback together with the job running it, keyed by page; an entry stays
     * until a null loader arrives for that page, and a new loader for the same page replaces the
     * stored pair.
     */
    private val pageImageLoaders = mutableMapOf<PageId, Pair<suspend (BytesImagePage) -> Unit, Job>>()

    init {
        // Keeps isPurchased in step with subscription changes for as long as the view model lives;
        // actionShare decides on this flag.
        purchaseService
            .state
            .onEach {
                _state.value = _state.value.copy(isPurchased = it.isSubscribed)
            }
            .launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        // Failures while closing are discarded, so clearing the view model cannot throw from here.
        runCatching {
            connection.close()
        }
    }

    fun onEvent(event: BaseEvent) {
        // Events not matched here are ignored; CurrentPage only records the page the UI reports
        // and starts no loading.
        when (event) {
            is PreviewEvent.PickUpPdf -> openPdfDocument(event.pdfEntityId)
            is PreviewEvent.ImportDocuments -> importDocuments(event.uris, event.request)
            is PreviewEvent.Share -> actionShare()
            is PreviewEvent.Rename -> renameFile(event.newName)
            is PreviewEvent.Delete -> deleteFile()
            is PageEvent.LoadPages -> loadPages(event.width, event.height)
            is PageEvent.LoadPage -> togglePdfImageLoader(event.pageId, event.loader)
            is PageEvent.CurrentPage -> _state.value = _state.value.copy(selectedPage = event.id)
        }
    }

    private fun importDocuments(uris: List<Uri>, password: PdfRequestPassword) {
        // An empty selection logs nothing and starts no import.
        if (uris.isEmpty()) return

        analytics.logEvent(EventDataScope.DocReader.Open())

        // Each call starts its own collector on viewModelScope: Loading updates the busy flag and
        // progress, Success opens the imported entity, and Failure reports the message.
        repository
            .import(uris, password)
            .onEach { resource ->
                when (resource) {
                    is Resource.Loading -> _state.update {
                        it.copy(
                            inProgress = resource.isLoading,
                            progress = resource.progress
                        )
                    }

                    is Resource.Success -> {
                        openPdfDocument(resource.data)

                        analytics.logEvent(EventDataScope.DocReader.Success())
                    }

                    is Resource.Failure -> {
                        // send suspends inside onEach if the channel buffer is full, pausing this
                        // import's collection until room frees up.
                        _effect.send(BaseEffect.Failure(message = resource.message))

                        // Progress returns to -1f, the same "unknown" value used at start.
                        _state.value = _state.value.copy(inProgress = false, progress = -1f)
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    private fun openPdfDocument(pdfEntityId: Long) {
        _state.value = _state.value.copy(pdfEntityId = pdfEntityId)

        // If the fit size is not measured yet, this returns without loading, and the later
        // LoadPages event starts the load instead.
        loadPagesInternal()
    }

    private fun loadPages(reqBackgroundWidth: Int, reqBackgroundHeight: Int) {
        if (reqBackgroundWidth <= 0 || reqBackgroundHeight <= 0) return

        // Only the first valid size is kept: 1080x1920 followed by 1080x1800 keeps 1080x1920 and
        // does not reload.
        if (_state.value.fitPageWidth <= 0 || _state.value.fitPageHeight <= 0) {
            _state.value = _state.value.copy(
                fitPageWidth = reqBackgroundWidth,
                fitPageHeight = reqBackgroundHeight,
            )

            loadPagesInternal()
        }
    }

    private fun loadPagesInternal() {
        // The id and size are read before launching, so the coroutine works with the values
        // present at call time.
        val pdfEntityId = _state.value.pdfEntityId ?: return
        val fitPageWidth = _state.value.fitPageWidth
        val fitPageHeight = _state.value.fitPageHeight

        if (fitPageWidth <= 0 || fitPageHeight <= 0) return

        viewModelScope.launch(exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)

            // Closes the previous connection and blanks the document fields before reopening, so
            // the UI shows an empty document while loading.
            resetReader()

            connection.open(pdfEntityId, Size(fitPageWidth, fitPageHeight))

            // Without a session there is nothing to show; loading stops quietly, with no failure
            // effect.
            val session = connection.session ?: run {
                _state.value = _state.value.copy(inProgress = false)
                return@launch
            }

            val name = connection.getName()

            val modifiedPdfEntity = connection.modifiedPdfEntity
            // A missing entity or a failed metadata lookup both end up as an empty map through
            // getOrNull and orEmpty.
            val fileMetaData = modifiedPdfEntity?.let { entity ->
                repository.getFileMetaData(entity).getOrNull()
            }.orEmpty()

            // Page ids run from 0 to pagesCount - 1; a three-page document gives PageId(0),
            // PageId(1) and PageId(2).
            val pages = List(session.pagesCount) { PageId(it) }

            // The document state is published once the first page has been rendered.
            togglePdfImageLoader(PageId(0)) {
                _state.value = _state.value.copy(
                    inProgress = false,
                    fileName = name,
                    fileMetaData = fileMetaData.toImmutableMap(),
                    pages = pages.toImmutableList(),
                    selectedPage = pages.firstOrNull() ?: PageId(0),
                    blankPageSize = it.dpSize
                )
            }
        }
    }

    // A null loader cancels and forgets the page's running load.
    private fun togglePdfImageLoader(
        pageId: PageId,
        imageLoader: (suspend (BytesImagePage) -> Unit)?,
    ) {
        // Cancelling a page that has no entry does nothing.
        if (imageLoader == null) {
            val imageLoaderJob = pageImageLoaders[pageId]

            imageLoaderJob?.second?.cancel()

            pageImageLoaders.remove(pageId)
        } else {
            // fitPageSize is read from state when the job starts, not when the loader was
            // registered.
            val job = viewModelScope.launch(exceptionHandler) {
                imageLoaderUseCase.invoke(
                    pageId = pageId.value,
                    fitPageSize = _state.value.fitPageSize,
                    imageLoader = imageLoader,
                )
            }

            pageImageLoaders.put(pageId, imageLoader to job)
        }
    }

    private fun actionShare() {
        // Non-subscribers get a subscription prompt effect instead of the share.
        if (_state.value.isPurchased) {
            viewModelScope.launch(exceptionHandler) {
                connection
                    .modifiedPdfEntity
                    ?.let { it.share(context) }
            }
        } else {
            // trySend is used because this branch runs outside a coroutine.
            _effect.trySend(Subscription(SubscriptionRequest.CONVERT))
        }
    }

    private fun renameFile(newName: String) {
        viewModelScope.launch(exceptionHandler) {
            // A null result from setName keeps the current file name in state.
            val name = connection.setName(newName)

            _state.value = _state.value.copy(fileName = name ?: _state.value.fileName)
        }
    }

    private fun deleteFile() {
        viewModelScope.launch(exceptionHandler) {
            // Without a modified entity nothing is deleted, yet Complete is still sent below.
            connection.modifiedPdfEntity?.let { entity ->
                repository.delete(entity)
            }

            _effect.send(BaseEffect.Complete)
        }
    }

    private fun resetReader() {
        connection.close()

        _state.value = _state.value.copy(
            pdfEntityId = null,
            fileName = "",
            fileMetaData = emptyMap(),
            pages = emptyList(),
            selectedPage = PageId(0),
            blankPageSize = DpSize.Zero,
        )
    }
}
