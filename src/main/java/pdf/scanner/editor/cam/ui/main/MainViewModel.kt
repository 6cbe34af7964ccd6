/*
 * Runs the main screen. UI events enter through onEvent and are either passed straight to the
 * screen as one-shot effects or turned into repository flows. Those flows report Loading, Success
 * and Failure results, which update the screen state or emit effects. State comes from
 * GetMainScreenStateUseCase bound to viewModelScope, and effects travel through one buffered
 * channel. Every flow and coroutine started here runs in viewModelScope, so all of it is cancelled
 * when the ViewModel is cleared.
 */
package pdf.scanner.editor.cam.ui.main

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.model.Subscription
import pdf.scanner.editor.cam.base.model.SubscriptionRequest
import pdf.scanner.editor.cam.domain.ConverterRepository
import pdf.scanner.editor.cam.domain.DocumentsRepository
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.domain.UiRequest
import pdf.scanner.editor.cam.domain.use_cases.CloseBannerUseCase
import pdf.scanner.editor.cam.domain.use_cases.GetEmailUriUseCase
import pdf.scanner.editor.cam.domain.use_cases.GetMainScreenStateUseCase
import pdf.scanner.editor.cam.domain.use_cases.InAppReviewUtil
import pdf.scanner.editor.cam.engine.pdf.PdfConversion
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import pdf.scanner.editor.cam.engine.test.TestingManager
import pdf.scanner.editor.cam.engine.toByteArray
import pdf.scanner.editor.cam.pro.backend.BackendManager
import pdf.scanner.editor.cam.pro.backend.Format
import pdf.scanner.editor.cam.pro.backend.RecognizeFormat
import pdf.scanner.editor.cam.ui.main.converter.HomeProcessingRequest
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity

class MainViewModel @Inject constructor(
    private val pdfService: PdfService,
    private val storeDataSource: StoreDataSource,
    private val pdfFilesManager: PdfFilesManager,
    private val settingsManager: SettingsManager,
    private val analyticsService: AnalyticsService,
    private val backendManager: BackendManager,
    private val testingManager: TestingManager,
    private val documentsRepository: DocumentsRepository,
    private val converterRepository: ConverterRepository,
    private val getEmailUriUseCase: GetEmailUriUseCase,
    getMainScreenState: GetMainScreenStateUseCase,
) : ViewModel() {

    /**
     * Buffered channel. trySend queues the effect until a collector takes it, and its result is
     * ignored, so the effect is dropped only when the buffer is full. send suspends while the
     * buffer is full. Each effect reaches one collector only.
     */
    private val _effect = Channel<BaseEffect>(Channel.BUFFERED)
    val effect: Flow<BaseEffect> = _effect.receiveAsFlow()

    /**
     * The use case gets viewModelScope, so any work it starts ends with this ViewModel. The
     * mutable flow it returns is the single state that all the handlers below change through
     * update.
     */
    private val _state = getMainScreenState(viewModelScope)
    /**
     * Collectors get a read-only view, so only this class can change the state.
     */
    val state: StateFlow<MainScreenState> get() = _state.asStateFlow()

    /**
     * Built on first use, which happens only when openPaywallOffer is called with canShowIt false.
     */
    private val closeBanner by lazy { CloseBannerUseCase() }
    val inAppReview = InAppReviewUtil(settingsManager)

    init {
        // Runs once per ViewModel instance, so the counter grows by one for each creation of this
        // ViewModel.
        settingsManager.launchCounter.let { it.value += 1 }
    }

    /**
     * Dispatches every UI event. PreviewDocument, Subscription and Action events are re-emitted
     * unchanged as effects. trySend never suspends, so this method returns without waiting for the
     * screen.
     */
    fun onEvent(event: BaseEvent) {
        when (event) {
            is MainEvent.ImportDocuments -> importImages(event.uris, event.request)
            is PreviewDocument -> _effect.trySend(event)
            is MainEvent.EditDocument -> editDocument(event.pdfEntityId)
            is MainEvent.ShareDocument -> shareDocument(event.pdfEntity)

            is MainEvent.ConvertPdfToImages -> convertPdfToImages(event.uri, event.format, event.request)
            is MainEvent.ConvertPdfToDocument -> convertPdfToDocument(event.uri, event.format, event.request)
            is Subscription -> _effect.trySend(event)
            is MainEvent.OpenOffer -> openPaywallOffer(event.canShowIt)
            is MainEvent.OpenProfile -> _effect.trySend(MainEffect.Profile)
            is MainEvent.OpenSupport -> userHelp()
            is MainEvent.OpenSettings -> _effect.trySend(MainEffect.Settings)
            is BaseEvent.Progress -> _state.update { it.copy(inProgress = event.isShowing) }
            is BaseEvent.LogEvent -> analyticsService.logEvent(event.data)
            is BaseEvent.LogException -> logException(event.e)
            is Action -> _effect.trySend(event)
        }
    }

    /**
     * Passes straight through to PdfService and suspends until the converted bytes are ready.
     */
    suspend fun convertTo(pdfEntity: PdfEntity, pdfConversion: PdfConversion): ByteArray {
        return pdfService.convertTo(pdfEntity, pdfConversion)
    }

    @Deprecated("Where this feature should be used?")
    suspend fun ocrPdfToFormat(entity: PdfEntity, recognizeFormat: RecognizeFormat): ByteArray {
        // The whole file is read into memory before it is handed to the backend together with the
        // saved OCR languages.
        val bytes = pdfFilesManager.getFile(entity).toByteArray()
        val ocrLanguages = settingsManager.ocrLanguages
        return backendManager.pdfDocumentOcrTo(bytes, recognizeFormat, ocrLanguages)
    }
    fun importImages(uris: List<Uri>, password: PdfRequestPassword) {
        // An empty list starts no flow, so no progress indicator appears.
        if (uris.isEmpty()) return
        // Each call starts its own collection, so imports started one after another run at the
        // same time and all of them write inProgress.
        documentsRepository.`import`(uris, password).onEach { resource ->
            when (resource) {
                is Resource.Loading -> _state.update { it.copy(inProgress = resource.isLoading) }
                is Resource.Success -> runCatching {
                    // send suspends while the buffer is full. Because it is wrapped in
                    // runCatching, an exception thrown by this send is swallowed. The Failure
                    // branch below is not wrapped.
                    _effect.send(MainEffect.ModifyDocument(resource.data))
                }
                is Resource.Failure -> _effect.send(BaseEffect.Failure(resource.message))
            }
        }.launchIn(viewModelScope)
    }

    private fun editDocument(pdfEntityId: Long) {
        // The id is forwarded as is, without checking that the document exists.
        _effect.trySend(MainEffect.ModifyDocument(pdfEntityId))
    }

    private fun shareDocument(pdfEntity: PdfEntity) {
        // Reads the current state snapshot. Unsubscribed users get the HOME_SCREEN subscription
        // effect instead of a share.
        if (state.value.isSubscribed) {
            // If no shared Uri can be made, getOrNull yields null and no effect or error is
            // emitted.
            documentsRepository.getSharedUri(pdfEntity).getOrNull()?.let { uri ->
                _effect.trySend(MainEffect.ShareDocument(uri))
            }
        } else {
            _effect.trySend(Subscription(SubscriptionRequest.HOME_SCREEN))
        }
    }

    private fun convertPdfToImages(uri: Uri?, format: Format, request: PdfRequestPassword) {
        // A null Uri returns at once, with no progress and no error.
        if (uri == null) return
        converterRepository.pdfToImages(uri, format, request).onEach { resource ->
            when (resource) {
                is Resource.Loading -> _state.update { it.copy(inProgress = resource.isLoading) }
                is Resource.Success -> _effect.send(BaseEffect.Message(resource.data, null))
                is Resource.Failure -> _effect.send(BaseEffect.Failure(resource.message, resource.cause))
            }
        }.launchIn(viewModelScope)
    }

    private fun convertPdfToDocument(uri: Uri?, format: Format, request: UiRequest) {
        if (uri == null) return
        // Unlike the other flows, Loading here also copies a progress value into the state, so the
        // screen can show how far the conversion has gone.
        converterRepository.pdfToDocuments(uri, format, request).onEach { resource ->
            when (resource) {
                is Resource.Loading -> _state.update { it.copy(inProgress = resource.isLoading, progress = resource.progress) }
                is Resource.Success -> _effect.send(BaseEffect.Message("Success", null))
                is Resource.Failure -> _effect.send(BaseEffect.Failure(resource.message, resource.cause))
            }
        }.launchIn(viewModelScope)
    }

    private fun openPaywallOffer(canShowIt: Boolean) {
        // When the offer cannot be shown, the banner is closed through the use case, which gets
        // the state and scope to work on.
        if (canShowIt) {
            _effect.trySend(Subscription(SubscriptionRequest.PAYWALL_OFFER))
        } else {
            closeBanner(_state, viewModelScope)
        }
    }

    private fun logException(e: Throwable) {
        analyticsService.logException(e)
        // The exception is always logged. The user sees a failure only when it carries a message.
        e.message?.let { _effect.trySend(BaseEffect.Failure(it)) }
    }

    private fun userHelp() {
        analyticsService.logEvent(EventDataScope.Support())
        // Launched so that onEvent returns at once. If the ViewModel is cleared during the 500 ms
        // delay, the coroutine is cancelled and no Support effect is sent.
        viewModelScope.launch {
            delay(500)
            val uri = getEmailUriUseCase()
            _effect.send(MainEffect.Support(uri))
        }
    }

    @Deprecated("")
    val isFreeAccess get() = testingManager.isFreeAccessed()

    /**
     * Defaults to no replay and no buffer. emit suspends until every current subscriber has the
     * value, and with no subscribers the value is dropped.
     */
    @Deprecated(message = "Where is it used?")
    val processingRequestFlow = MutableSharedFlow<HomeProcessingRequest>()
}
