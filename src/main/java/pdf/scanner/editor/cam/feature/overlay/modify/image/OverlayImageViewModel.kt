/*
 * Loads one PDF page as a resized bitmap, gathers its existing picture overlays plus a new picture
 * overlay for the chosen image, lets the user remove entries, and writes the list back as the
 * page's picture overlays. Screen data lives in a single StateFlow, while one-off results travel
 * as effects through a channel. saveOverlays does nothing until loadPage has set the page image.
 * Every coroutine launched here shares one exception handler.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.image

import android.content.res.Resources
import android.net.Uri
import android.util.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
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
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.cam.feature.common.data.UiOverlayFactory
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.storage.types.Overlay

class OverlayImageViewModel @Inject constructor(
    private val res: StringResources,
    private val connection: PdfModifierConnection,
    private val factory: UiOverlayFactory,
    private val analytics: AnalyticsService,
) : ViewModel() {

    /**
     * An uncaught error in any launch below sends a Failure effect, clears the progress flag so
     * the screen does not stay in a loading state, and logs the exception.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        _effect.trySend(BaseEffect.Failure(res.getString(R.string.unknown_failure), e))
        _state.value = _state.value.copy(inProgress = false)
        analytics.logException(e)
    }
    /**
     * Rendezvous channel: send in saveOverlays suspends until a collector receives, while trySend
     * in the handler drops the effect if nobody is receiving at that moment.
     */
    private val _effect = Channel<BaseEffect>()

    val effect: Flow<BaseEffect> = _effect.receiveAsFlow()

    private val _state = MutableStateFlow(
        OverlayState(
            inProgress = false,
            image = null,
            overlays = emptyList()
        )
    )
    val state = _state.asStateFlow()

    /**
     * Returns at once if no connection is open or either fit dimension is zero or negative;
     * otherwise the work runs on the IO dispatcher.
     */
    fun loadPage(pageId: Int, imagePath: String, fitPageWidth: Int, fitPageHeight: Int) {
        if (!connection.isOpen) return
        if (fitPageWidth <= 0 || fitPageHeight <= 0) return

        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)
            // A null page image ends the load with progress cleared and the previous image and
            // overlays left unchanged.
            val pageImage = connection.getResizedPageImage(
                pageId,
                fitPageSize = Size(fitPageWidth, fitPageHeight)
            ) ?: run {
                _state.value = _state.value.copy(inProgress = false)
                return@launch
            }
            // The dp size is the pixel size divided by the system density; for example, 1080 px at
            // density 2.75 gives about 392.7 dp.
            val metricsDensity = Resources.getSystem().displayMetrics.density
            val page = BytesImagePage(
                pageId = PageId(pageId),
                background = pageImage.data,
                size = pageImage.size,
                dpSize = DpSize(
                    width = Dp(pageImage.width / metricsDensity),
                    height = Dp(pageImage.height / metricsDensity)
                )
            )
            val uri = Uri.parse(imagePath)
            val session = connection.session ?: run {
                _state.value = _state.value.copy(inProgress = false)
                return@launch
            }
            val draft = factory.createPictureOverlay(uri = uri, pageSize = page.size)
            // getOrNull yields null for an index outside the session's modified pages, so only the
            // new draft overlay is shown.
            val modifiedPage = session.modifiedPages.getOrNull(page.pageId.value)
            // Existing picture overlays are rescaled to the loaded page size, then the new one is appended
            val overlays = modifiedPage?.overlays
                ?.mapNotNull {
                    // Only picture overlays are kept; overlays of any other type are left out of
                    // this screen's list.
                    if (it is UiOverlay.PictureImpl) {
                        it.copy(fromPageSize = modifiedPage.size, toPageSize = page.size)
                    } else {
                        null
                    }
                }.orEmpty().toMutableList()
                .also { it.add(draft) }

            _state.value = _state.value.copy(inProgress = false, image = page, overlays = overlays)
        }
    }

    /**
     * removeAt throws for an index outside the list, and the shared handler turns that into a
     * Failure effect.
     */
    fun deleteOverlay(overlayPosition: Int) {
        viewModelScope.launch(exceptionHandler) {
            val overlays = state.value.overlays.toMutableList()
            overlays.removeAt(overlayPosition)
            _state.value = state.value.copy(overlays = overlays)
        }
    }

    fun saveOverlays() {
        // Both guards return silently: no page loaded yet, or no open session.
        val image = _state.value.image ?: return
        val session = connection.session ?: return
        val pageId = image.pageId
        viewModelScope.launch(exceptionHandler) {
            // Replaces the page's picture-type overlays with the current list, passing the loaded
            // page size that the overlays were scaled to.
            session.replaceOverlays(
                pageId.value,
                _state.value.overlays,
                Overlay.Type.PICTURE,
                image.size
            )
            // Complete is sent only after replaceOverlays returns normally; a thrown error sends
            // Failure instead.
            _effect.send(BaseEffect.Complete)
        }
    }
}
