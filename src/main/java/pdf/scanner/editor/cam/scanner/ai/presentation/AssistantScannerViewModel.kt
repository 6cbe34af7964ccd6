/*
 * Runs the image-analysis screen logic. UI events become state updates, one-shot effects and
 * analytics calls. The picture import and the retry both go through analiseImage. That method
 * first stores the image and view sizes in the state, then collects the repository flow in
 * viewModelScope. Loading results update progress, Success sets the detection, and Failure sends
 * an error effect.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation

import android.graphics.Rect
import android.net.Uri
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.scanner.ai.data.AssistantRepository

class AssistantScannerViewModel @Inject constructor(
    private val analytics: AnalyticsService,
    private val repository: AssistantRepository
) : ViewModel() {

    /**
     * State starts from EMPTY, so the first analysis has no image or detection.
     */
    private val _state: MutableStateFlow<AssistantState> = MutableStateFlow(AssistantState.EMPTY)
    val state: StateFlow<AssistantState> = _state.asStateFlow()

    /**
     * Channel() is rendezvous. trySend delivers only while a collector is waiting in receive, and
     * send suspends until one takes the value. receiveAsFlow gives each effect to a single
     * collector.
     */
    private val _effect = Channel<BaseEffect>()
    val effect: Flow<BaseEffect> = _effect.receiveAsFlow()

    fun onEvent(event: BaseEvent) {
        when (event) {
            is AssistantEvent.ImportPicture -> {
                analiseImage(event.uri, event.viewCenterCropSize, event.viewFullSize)
            }

            is AssistantEvent.Retry -> {
                // If no image was imported yet, imageUri is null and Retry does nothing. Otherwise
                // it reuses the sizes saved by the earlier call.
                state.value.imageUri?.let { uri ->
                    analiseImage(
                        uri = uri,
                        viewCenterCropSize = state.value.viewCenterCropSize,
                        viewFullSize = state.value.viewFullSize
                    )
                }
            }

            is AssistantEvent.OpenUrl -> {
                _effect.trySend(AssistantEffect.OpenUrl(event.url))
            }

            is BaseEvent.LogEvent -> {
                analytics.logEvent(event.data)
            }
        }
    }

    private fun analiseImage(
        uri: Uri,
        viewCenterCropSize: Size?,
        viewFullSize: Size?
    ) {
        analytics.logEvent(EventDataScope.ObjectScan.Photo())
        // The state is saved before the request starts, so Retry still has the uri and sizes after
        // a failure.
        _state.value = state.value.copy(
            imageUri = uri,
            viewCenterCropSize = viewCenterCropSize,
            viewFullSize = viewFullSize
        )

        // Square crop centred in the image, scaled like the on-screen crop frame
        val cropRect: ((Int, Int) -> Rect)? =
            if (viewCenterCropSize != null && viewFullSize != null) {
                { imgWidth, imgHeight ->
                    val imgSide = min(imgWidth, imgHeight)
                    // Example: a 4000x3000 image, a 600-wide crop frame and a 1200-wide view give
                    // 3000*600/1200 = 1500. The rect is then (1250, 750, 2750, 2250). Only the
                    // width ratio is used, and multiplying before dividing keeps integer
                    // precision.
                    val vertcSide = imgSide * viewCenterCropSize.width / viewFullSize.width
                    val centerH = imgWidth / 2
                    val centerV = imgHeight / 2
                    val l = centerH - vertcSide / 2
                    val t = centerV - vertcSide / 2
                    val r = centerH + vertcSide / 2
                    val b = centerV + vertcSide / 2
                    Rect(l, t, r, b)
                }
            } else {
                // Without both view sizes, no crop function is passed to the repository.
                null
            }
        repository.sendImageFlow(uri, cropRect, null)
            .onEach { res ->
                when (res) {
                    is Resource.Success -> {
                        val detection = res.data
                        // This replaces any previous detection. inProgress changes only on Loading
                        // results.
                        _state.value = state.value.copy(detection = detection)
                        analytics.logEvent(EventDataScope.ObjectScan.Success())
                    }

                    is Resource.Loading -> {
                        _state.value = state.value.copy(
                            inProgress = res.isLoading,
                            progress = res.progress
                        )
                    }

                    is Resource.Failure -> {
                        // send suspends inside onEach until the effect is collected, which pauses
                        // this flow's handling meanwhile.
                        _effect.send(BaseEffect.Failure(res.message))
                    }
                }
            }.launchIn(viewModelScope)
    }

    /**
     * viewModelScope is cancelled when the ViewModel is cleared, which stops any running analysis
     * collection.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
