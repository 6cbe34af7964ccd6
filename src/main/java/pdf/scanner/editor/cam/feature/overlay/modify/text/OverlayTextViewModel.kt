/*
 * Drives a screen for adding and editing text overlays on one page of an open modifier session.
 * loadPage renders the page to fit a box, then puts the page's stored text overlays plus one new
 * overlay into state for the UI. saveOverlays writes that list back to the session and emits
 * Complete, while deleteOverlay drops one entry. Exceptions from every launch go to one shared
 * handler.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.text

import android.content.res.Resources
import android.util.Size
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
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

@HiltViewModel
class OverlayTextViewModel @Inject constructor(
    private val res: StringResources,
    private val connection: PdfModifierConnection,
    private val factory: UiOverlayFactory,
    private val analytics: AnalyticsService
) : ViewModel() {

    /**
     * Shared by every launch below: it sends a Failure with a generic message, resets inProgress
     * so the UI does not stay loading, and logs the exception.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            _effect.trySend(BaseEffect.Failure(res.getString(R.string.unknown_failure), exception))
            _state.value = _state.value.copy(inProgress = false)
            analytics.logException(exception)
        }
    }

    private val _effect = Channel<BaseEffect>()
    val effect = _effect.receiveAsFlow()

    private val _state = MutableStateFlow(OverlayTextState(inProgress = false, image = null, overlays = emptyList()))
    val state = _state.asStateFlow()

    /**
     * Returns without changing state when no session is open or the fit box has no area.
     */
    fun loadPage(pageId: Int, fitPageWidth: Int, fitPageHeight: Int) {
        if (!connection.isOpen || fitPageWidth <= 0 || fitPageHeight <= 0) return
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            _state.value = _state.value.copy(inProgress = true)

            val resizedImage = connection.getResizedPageImage(pageId, Size(fitPageWidth, fitPageHeight), null, false, false, false)
                ?: throw IllegalStateException("Page image unavailable")
            // Converts pixels to dp with the system density: for example, 1100 px at density 2.75
            // gives 400 dp.
            val deviceDensity = Resources.getSystem().displayMetrics.density
            val page = BytesImagePage(
                PageId(pageId),
                resizedImage.data,
                resizedImage.size,
                DpSize((resizedImage.width / deviceDensity).dp, (resizedImage.height / deviceDensity).dp)
            )

            val session = connection.session ?: throw IllegalStateException("No modifier session")
            val overlay = factory.createTextOverlay(pageSize = page.size)

            // modifiedPages is looked up by the page id value. With no entry for that page, the
            // list holds only the new overlay.
            val pageData = session.modifiedPages.getOrNull(page.pageId.value)
            val overlays = buildList<UiOverlay.TextImpl> {
                pageData
                    ?.overlays
                    ?.filterIsInstance<UiOverlay.TextImpl>()
                    ?.forEach { overlay ->
                        add(overlay.copy(fromPageSize = pageData.size, toPageSize = page.size))
                    }
                // The new blank overlay is added last, and deleteOverlay also treats the last
                // entry as the one to edit.
                add(overlay)
            }

            _state.value = _state.value.copy(inProgress = false, image = page, overlays = overlays)
        }
    }

    fun saveOverlays() {
        // Needs a loaded page and an open session; otherwise nothing is saved and no Complete is
        // sent.
        val overlays = _state.value.image ?: return
        val session = connection.session ?: return

        val pageId = overlays.pageId
        viewModelScope.launch(exceptionHandler) {
            // These are the same objects passed to replaceOverlays, so every saved overlay carries
            // DISABLE.
            _state.value.overlays.forEach {
                it.editMode.value = Overlay.Text.Mode.DISABLE
            }
            // Replaces the page's text-type overlays with the current list, passing the rendered
            // image's size; Complete follows only if this call does not throw.
            session.replaceOverlays(pageId.value, _state.value.overlays, Overlay.Type.TEXT, overlays.size)
            _effect.send(BaseEffect.Complete)
        }
    }

    fun deleteOverlay(overlayPosition: Int) {
        viewModelScope.launch(exceptionHandler) {
            val overlays = _state.value.overlays.toMutableList()
            // An out-of-range position throws here, which the handler turns into a Failure effect
            // while state stays unchanged.
            overlays.removeAt(overlayPosition)
            // The entry that is now last becomes editable; if the list is now empty, nothing
            // changes.
            overlays.lastOrNull()?.editMode?.value = Overlay.Text.Mode.MODIFY
            _state.value = _state.value.copy(overlays = overlays)
        }
    }
}
