/*
 * Decodes codes from camera frames, imported images or already-read barcodes through the
 * repository, keeps the first decoded code in a state flow, and expands it into display cells
 * through the cell use case. User events (copy, action, reset, link) read that state and turn it
 * into one-shot effects that the UI carries out, such as copying text, adding a contact or opening
 * a map. Once a code is held, further scan results are ignored until Reset clears the state.
 * Clearing the view model recycles the held bitmap and closes the repository.
 */
package pdf.scanner.editor.cam.barcode.presentation

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.Patterns
import android.util.Size
import android.webkit.URLUtil
import androidx.camera.core.ImageProxy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralberex.qrcode.engine.NetworkManager
import com.ralberex.qrcode.engine.data.QrCode
import com.ralberex.qrcode.engine.domain.QrCodeDto
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.barcode.R
import pdf.scanner.editor.cam.barcode.domain.Barcode
import pdf.scanner.editor.cam.barcode.domain.BarcodeRepository
import pdf.scanner.editor.cam.barcode.domain.Cell
import pdf.scanner.editor.cam.barcode.domain.GetBarcodeCellsUseCase
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.domain.GetEmailUriUseCase
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.reader.online.pro.crop.toBitmap

class BarcodeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val resources: StringResources,
    private val repository: BarcodeRepository,
    private val networkManager: NetworkManager,
) : ViewModel() {

    /**
     * Turns a decoded code into a flow of Loading, Failure and Success resources; it is collected
     * only in updateState.
     */
    private val getCells = GetBarcodeCellsUseCase(context, resources, repository)
    /**
     * Rendezvous channel: send suspends until the UI collects, while trySend drops the effect if
     * no collector is waiting at that moment.
     */
    private val _effect = Channel<BaseEffect>()
    val effect = _effect.receiveAsFlow()
    private val _state = MutableStateFlow(BarcodeResultState())
    val state = _state.asStateFlow()

    fun onEvent(event: BarcodeEvent) = when (event) {
        is BarcodeEvent.Copy -> makeText()
        is BarcodeEvent.Action -> doAction()
        is BarcodeEvent.Reset -> resetState()
        is BarcodeEvent.Link -> openLink(event.link)
    }

    /**
     * Only the first section is copied. Text and Link cells are appended with no separator, and a
     * Details cell adds its label and value on separate lines; for a label "Name" and value "Ann"
     * that is "Name\nAnn\n". Other cell types are skipped.
     */
    private fun makeText() {
        viewModelScope.launch(Dispatchers.IO) {
            val text = buildString {
                val cells = state.value.sections?.get(0)?.cells ?: emptyList()
                for (it in cells) when (it) {
                    is Cell.Text -> append(it.text)
                    is Cell.Link -> append(it.text)
                    is Cell.Details -> {
                        append(resources.getString(it.textId))
                        append('\n')
                        append(it.text)
                        append('\n')
                    }

                    else -> continue
                }
            }
            // With no copyable cells, such as when sections are null, no copy effect is sent.
            if (text.isNotEmpty()) {
                _effect.send(BarcodeEffect.CopyText(text))
            }
        }
    }

    private fun doAction() {
        // Does nothing until a code has been decoded into state.
        val qr = state.value.qrCode ?: return
        when (qr) {
            is QrCode.WiFi -> {
                // A thrown exception becomes null, so only an explicit true from addNetwork
                // reports success.
                val result = runCatching {
                    networkManager.addNetwork(context, qr.ssid, qr.password, qr.type)
                }.getOrNull()
                val message = resources.getString(
                    if (result == true) R.string.result_done else R.string.result_failed
                )
                _effect.trySend(BaseEffect.Message(message))
            }

            is QrCode.ContactInfo -> {
                val effect = with(qr) {
                    val effect = BarcodeEffect.AddContact(
                        contactName?.fullName,
                        phones.firstOrNull(),
                        emails.firstOrNull(),
                        title,
                        organization,
                    )
                    effect
                }
                _effect.trySend(effect)
            }

            is QrCode.CalendarEvent -> with(qr) {
                val effect =
                    BarcodeEffect.AddEvent(summary, description, location, start?.timeInMillis, end?.timeInMillis)
                _effect.trySend(effect)
            }

            is QrCode.Email -> {
                // The email URI is built from the parsed fields, and an empty result sends no
                // effect.
                val uri = GetEmailUriUseCase().invoke(
                    address = qr.address,
                    subject = qr.subject,
                    body = qr.body,
                )
                if (uri.isNotEmpty()) {
                    _effect.trySend(BarcodeEffect.OpenEmail(uri))
                }
            }

            is QrCode.Phone -> _effect.trySend(BarcodeEffect.OpenPhone(qr.number))

            is QrCode.Geo -> {
                // Only a Details cell in the first position of the first section supplies a label.
                // For example, lat 1.5, lng 2.5 and label "Park" give
                // "geo:1.5,2.5?q=1.5,2.5(Park)".
                val description = state.value.sections?.get(0)?.cells?.firstOrNull()?.let {
                    if (it is Cell.Details) "(${it.text})" else ""
                } ?: ""
                val location = "geo:${qr.lat},${qr.lng}?q=${qr.lat},${qr.lng}$description"
                val effect = BarcodeEffect.OpenMap(location)
                _effect.trySend(effect)
            }

            is QrCode.Url -> _effect.trySend(BarcodeEffect.OpenUrl(qr.url))

            is QrCode.Text -> {
                // Null or empty text returns without an effect; otherwise the text is URL-encoded
                // into a web search query.
                val data = qr.text?.takeIf { it.isNotEmpty() } ?: return
                val url = "https://www.google.com/search?q=" + Uri.encode(data)
                _effect.trySend(BarcodeEffect.Search(url))
            }

            is QrCode.Product -> {
                // Null or empty product codes send no search effect.
                val data = qr.code?.takeIf { it.isNotEmpty() } ?: return
                val url = "https://www.google.com/search?q=" + qr.code
                _effect.trySend(BarcodeEffect.Search(url))
            }

            else -> {}
        }
    }

    /**
     * The checks run in order, web URL before email address before phone number, so the first
     * match decides the effect. A link matching none of them sends nothing.
     */
    private fun openLink(link: String) {
        var effect: BarcodeEffect? = null
        when {
            URLUtil.isNetworkUrl(link) -> effect = BarcodeEffect.OpenUrl(link)
            Patterns.EMAIL_ADDRESS.matcher(link).matches() -> effect = BarcodeEffect.OpenEmail(link)
            Patterns.PHONE.matcher(link).matches() -> effect = BarcodeEffect.OpenPhone(link)
        }
        effect?.let(_effect::trySend)
    }

    /**
     * Maps the on-screen frame width to image pixels, using the image's shorter side as the
     * counterpart of the screen width. For example, frame 960, screen 1440 and a 1080x1920 image
     * give 960*1080/1440 = 720, a 720x720 region. Integer division truncates the result.
     */
    fun findQrCode(frameSize: Size, screenSize: Size, image: ImageProxy) {
        viewModelScope.launch(Parallel.ANALYZER_DISPATCHER) {
            val result = runCatching {
                val side = minOf(image.width, image.height)
                val fixedSizePx = frameSize.width * side / screenSize.width
                val size = Size(fixedSizePx, fixedSizePx)
                updateState(repository.getQrCode(size, image))
            }.onFailure {
                // Cancellation is rethrown so a cancelled analysis stops the coroutine instead of
                // being reported as a failure.
                if (it is CancellationException) throw it
            }
            if (result.isFailure) _effect.send(BaseEffect.Failure(resources.getString(R.string.unknown_failure)))
        }
    }

    /**
     * An image that cannot be loaded into a bitmap fails with the import message. A
     * Resources.NotFoundException raised during decoding becomes a not-found warning, and any
     * other error becomes the generic failure.
     */
    fun findQrCode(image: Uri) {
        viewModelScope.launch(Parallel.ANALYZER_DISPATCHER) {
            val result = runCatching {
                val bitmap = image.toBitmap(context)
                    ?: throw RuntimeException(resources.getString(R.string.qr_cant_import))
                updateState(repository.getQrCode(bitmap))
            }.onFailure {
                if (it is CancellationException) throw it
            }
            val error = result.exceptionOrNull()
            if (error != null) when (error) {
                is Resources.NotFoundException -> _effect.send(
                    BaseEffect.Warning(
                        resources.getString(R.string.brcd_404_title),
                        resources.getString(R.string.qr_404_details),
                    )
                )

                else -> _effect.send(BaseEffect.Failure(resources.getString(R.string.unknown_failure)))
            }
        }
    }

    /**
     * A valid barcode is wrapped as a product code with no bitmap and goes through the same state
     * update as scanned codes. An invalid one only sends a failure effect.
     */
    fun findBarCode(barcode: Barcode) {
        if (barcode.isValid)
            viewModelScope.launch(Dispatchers.IO) {
                val data = QrCode.Product(barcode.text)
                updateState(QrCodeDto(null, data, null))
            }
        else _effect.trySend(BaseEffect.Failure(resources.getString(R.string.brcd_invalid)))
    }

    /**
     * The cell flow is launched in viewModelScope, so this returns once collection starts, and
     * Loading, Failure and Success arrive afterwards. Failure results only send an effect and
     * leave the code in state.
     */
    private suspend fun updateState(dto: QrCodeDto) {
        //skip if a code is already shown
        if (state.value.qrCode != null) return
        //update state
        _state.value = state.value.copy(qrCode = dto.qrCode, bitmap = dto.bitmap)
        //get cells
        getCells(dto.qrCode).onEach { resource ->
            when (resource) {
                is Resource.Loading -> {
                    _state.value = state.value.copy(isLoading = resource.isLoading)
                }

                is Resource.Failure -> _effect.send(BaseEffect.Failure(resource.message))

                is Resource.Success -> {
                    _state.value = state.value.copy(
                        titleResId = resource.data.titleResId,
                        imageUrl = resource.data.imageUrl,
                        sections = resource.data.sections,
                        action = resource.data.actionClick,
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * The compare-and-set loop retries until the cleared copy replaces the exact snapshot it was
     * built from, so a concurrent update is not lost. The old bitmap is recycled before the swap,
     * and titleResId -1 marks that there is no title.
     */
    private fun resetState() {
        do {
            val old = _state.value
            old.bitmap?.recycle()
        } while (!_state.compareAndSet(
                old,
                old.copy(
                    isLoading = false,
                    qrCode = null,
                    bitmap = null,
                    titleResId = -1,
                    sections = null,
                    action = null,
                )
            )
        )
    }

    /**
     * The state is cleared first so the bitmap is recycled before the repository is closed.
     */
    override fun onCleared() {
        resetState()
        repository.close()
    }
}
