/*
 * Backs the OCR screen by loading the recognized text of a page, holding screen state in one
 * StateFlow and sending one-shot effects through a Channel. Edited HTML from the screen is turned
 * into PDF or DOCX, either by the backend for sharing or by the converter repository for saving.
 * Replacing a page converts the HTML to PDF and hands it to the modifier connection. For that, the
 * page id stored by a prior Load event is the insert position. Coroutines started with launch use
 * a shared exception handler, while flows started with launchIn do not.
 */
package pdf.scanner.editor.cam.feature.ocr

import android.net.Uri
import android.util.Base64

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

import pdf.scanner.editor.cam.R.string as SharedString
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.model.Subscription
import pdf.scanner.editor.cam.base.model.SubscriptionRequest
import pdf.scanner.editor.cam.domain.ConverterRepository
import pdf.scanner.editor.cam.domain.UiRequest
import pdf.scanner.editor.cam.engine.PageSize
import pdf.scanner.editor.cam.engine.html.HtmlSession
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.cam.feature.ocr.domain.GetOcrTextUseCase
import pdf.scanner.editor.cam.pro.backend.BackendManager
import pdf.scanner.editor.cam.pro.backend.BytesImageFetcher
import pdf.scanner.editor.cam.pro.backend.Format
import pdf.scanner.editor.cam.pro.backend.RecognizeFormat
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher

@HiltViewModel
class OcrViewModel @Inject constructor(
    private val res: StringResources,
    private val analytics: AnalyticsService,
    private val backend: BackendManager,
    private val converterRepository: ConverterRepository,
    private val imageFetcher: ImageFetcher,
    private val htmlSession: HtmlSession,
    private val connection: PdfModifierConnection,
    private val getOcrTextUseCase: GetOcrTextUseCase,
    purchaseService: PurchaseService,
) : ViewModel() {

    /**
     * Catches failures only from coroutines started with launch(exceptionHandler): it sends a
     * generic failure effect, clears inProgress and logs the throwable. It uses trySend because
     * the handler cannot suspend. It may refer to _state and _effect, declared below, because it
     * only runs after construction.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        _effect.trySend(
            BaseEffect.Failure(
                res.getString(SharedString.unknown_failure),
                throwable
            )
        )
        _state.value = _state.value.copy(inProgress = false)
        analytics.logException(throwable)
    }

    /**
     * isPurchased is seeded from the current purchase state so it is correct before the init
     * collector emits; progress keeps its default from OcrScreenModel.
     */
    private val _state = MutableStateFlow(
        OcrScreenModel(
            inProgress = false,
            isPurchased = purchaseService.state.value.isSubscribed,
            ocrText = null,
            pageId = null,
        )
    )
    val state: StateFlow<OcrScreenModel> = _state.asStateFlow()

    /**
     * With no capacity given, this channel is rendezvous: send suspends until a collector takes
     * the effect. trySend only delivers if a collector is waiting at that moment, and each effect
     * reaches one collector only.
     */
    private val _effect = Channel<BaseEffect>()
    val effect: Flow<BaseEffect> = _effect.receiveAsFlow()

    /**
     * Keeps isPurchased in step with the purchase service for as long as the ViewModel lives;
     * replacePage reads this flag to decide between converting and sending a subscription effect.
     */
    init {
        purchaseService.state
            .onEach { state ->
                _state.value = _state.value.copy(isPurchased = state.isSubscribed)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Single entry point from the UI; each event maps to one private handler.
     */
    fun onEvent(event: OcrEvent) {
        when (event) {
            is OcrEvent.Load -> loadData(event.id)
            is OcrEvent.InsertImage -> onInsertImage(event.uri)
            is OcrEvent.Replace -> replacePage(event.html)
            is OcrEvent.Save -> saveTo(event.html, event.format, event.request)
            is OcrEvent.Share -> shareTo(event.html, event.format)
        }
    }

    /**
     * The page id is stored before loading because replacePage later uses it as the position to
     * replace; each call starts a new collection of the use case flow in viewModelScope.
     */
    private fun loadData(pageId: PageId?) {
        val model = _state.value.copy(
            pageId = pageId,
        )
        _state.value = model

        getOcrTextUseCase(pageId)
            .onEach { resource ->
                when (resource) {
                    is Resource.Loading -> {
                        // Loading resources carry both the busy flag and a progress value, so both
                        // fields are copied together.
                        _state.update {
                            it.copy(
                                inProgress = resource.isLoading,
                                progress = resource.progress,
                            )
                        }
                    }

                    is Resource.Success -> {
                        _state.value = _state.value.copy(
                            inProgress = false,
                            ocrText = resource.data,
                        )
                        analytics.logEvent(EventDataScope.Ocr.Success())
                    }

                    is Resource.Failure -> {
                        _state.update { it.copy(inProgress = false) }
                        _effect.send(BaseEffect.Failure(resource.message, resource.cause))
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Returns whatever htmlSession.pushNew produces for the given HTML; no state of this ViewModel
     * changes.
     */
    fun pushHtml(html: String): String = htmlSession.pushNew(html)

    /**
     * Formats other than PDF and DOCX return silently, with no effect sent. The result is sent as
     * a SendDocument effect.
     */
    private fun convertTo(html: String, format: Format) {
        if (format != Format.PDF && format != Format.DOCX) return
        viewModelScope.launch(exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)
            val document = backend.convert(
                bytes = html.toByteArray(),
                to = format.ext,
                from = "html",
                null,
            )
            _effect.send(
                OcrEffect.SendDocument(
                    filename = res.getString(SharedString.recognized) + ".${format.ext}",
                    bytes = document,
                    mime = format.mime,
                    format = format.ext,
                ),
            )
            _state.value = _state.value.copy(inProgress = false)
        }
    }

    /**
     * Null or empty HTML yields an error_not_found failure, and other formats are silently
     * ignored. The backend converts from "html" to format.ext. The file is named after the
     * localized recognized string plus "." and format.ext. For DOCX that is that string followed
     * by "." and Format.DOCX.ext.
     */
    private fun shareTo(html: String?, format: Format) {
        if (html.isNullOrEmpty()) {
            _effect.trySend(
                BaseEffect.Failure(
                    message = res.getString(SharedString.error_not_found),
                )
            )
            return
        }

        if (format != Format.PDF && format != Format.DOCX) return
        viewModelScope.launch(exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)
            val document = backend.convert(
                bytes = html.toByteArray(),
                to = format.ext,
                from = "html",
                null,
            )
            _effect.send(
                OcrEffect.ShareDocument(
                    filename = res.getString(SharedString.recognized) + ".${format.ext}",
                    bytes = document,
                    mime = format.mime,
                ),
            )
            _state.value = _state.value.copy(inProgress = false)
        }
    }

    /**
     * Saves through the converter repository's flow instead of calling the backend here; its
     * Loading emissions drive inProgress and progress. Success only sends a saved message, and
     * Failure forwards the repository's message and cause.
     */
    private fun saveTo(html: String?, format: Format, request: UiRequest) {
        if (html.isNullOrEmpty()) {
            _effect.trySend(
                BaseEffect.Failure(
                    message = res.getString(SharedString.error_not_found),
                )
            )
            return
        }

        if (format != Format.PDF && format != Format.DOCX) return

        converterRepository.htmlToDocuments(
            html = html,
            outFileName = res.getString(SharedString.recognized),
            outFormat = format,
            request = request,
        ).onEach { resource ->
            when (resource) {
                is Resource.Loading -> {
                    _state.update {
                        it.copy(
                            inProgress = resource.isLoading,
                            progress = resource.progress,
                        )
                    }
                }

                is Resource.Success ->
                    _effect.send(
                        BaseEffect.Message(res.getString(SharedString.successfully_saved), null),
                    )

                is Resource.Failure ->
                    _effect.send(BaseEffect.Failure(resource.message, resource.cause))
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Converts HTML to PDF and replaces pages in the document held by the modifier connection,
     * then sends Complete. Empty HTML gives an error_not_found failure.
     */
    private fun replacePage(html: String?) {
        if (html.isNullOrEmpty()) {
            _effect.trySend(
                BaseEffect.Failure(
                    message = res.getString(SharedString.error_not_found),
                )
            )
            return
        }

        // Non-subscribers get a Subscription effect for CONVERT and nothing is converted.
        if (!state.value.isPurchased) {
            val effect = Subscription(SubscriptionRequest.CONVERT)
            _effect.trySend(effect)
            return
        }

        viewModelScope.launch(exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)
            val document = backend.convert(
                bytes = html.toByteArray(),
                to = RecognizeFormat.PDF.value,
                from = RecognizeFormat.HTML.value,
                null,
            )
            // atPosition is null when Load was never sent or was sent with a null page id.
            connection.replacePages(
                pdfBytes = document,
                atPosition = state.value.pageId?.value,
            )
            _state.value = _state.value.copy(inProgress = false)
            // Complete is sent after inProgress is cleared, so the screen is idle when it reacts.
            _effect.send(BaseEffect.Complete)
        }
    }

    /**
     * Reads the picked image resized to fit A4 page bounds and sends it to the screen as Base64
     * text.
     */
    private fun onInsertImage(uri: Uri) {
        viewModelScope.launch(exceptionHandler) {
            // The cast smart-casts imageFetcher for the next call; any other implementation throws
            // ClassCastException, which reaches exceptionHandler as a failure effect.
            imageFetcher as BytesImageFetcher
            val bytes = imageFetcher.getImageResizedBytes(
                uri = uri,
                null,
                maxWidth = PageSize.A4.width.toInt(),
                maxHeight = PageSize.A4.height.toInt()
            )
            // NO_WRAP leaves no line breaks, so the whole image is one continuous string.
            val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            _effect.send(OcrEffect.InsertImage(base64))
        }
    }
}
