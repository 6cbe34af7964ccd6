/*
 * Loads one page as an image without crop, rotation or overlays, together with that page's stored
 * crop points, so a crop editor can show them through `state`. `load` runs on the IO dispatcher
 * and fills every field of the shared `_state`. `saveRect` reads `pageId` and `size` back from
 * that state, so `load` must have finished before a save has any effect.
 */
package pdf.scanner.editor.cam.feature.crop

import android.graphics.Point
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.image.toBitmap
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection

class ModifyCropViewModel @Inject constructor(
    private val connection: PdfModifierConnection,
    private val analytics: AnalyticsService,
) : ViewModel() {

    /**
     * The page id, points and bitmap start as null and the size starts as 0x0 until `load`
     * publishes a page.
     */
    private val _state = MutableStateFlow(ModifyCropState(null, null, null, Size(0, 0)))
    val state: StateFlow<ModifyCropState> = _state.asStateFlow()

    fun load(pageId: PageId, width: Int, height: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val session = connection.requireSession
            // Crop, rotation and overlays are all turned off so the points can be placed over the
            // full original page. A null image returns early and leaves the state unchanged.
            val pageImage = connection.getResizedPageImage(
                pageId.value,
                Size(width, height),
                useCrop = false,
                useRotation = false,
                useOverlays = false
            ) ?: return@launch
            val imageSize = Size(pageImage.width, pageImage.height)
            // The crop is fetched using the decoded image's real dimensions, which may differ from
            // the requested `width` and `height`.
            val crop = session.getCrop(pageId.value, imageSize)
            _state.value = _state.value.copy(
                pageId = pageId,
                points = crop,
                bitmap = pageImage.data.toBitmap(),
                size = imageSize
            )
        }
    }

    fun saveRect(newCropRect: List<Point>) {
        // The event is logged even when the save below is skipped.
        analytics.logEvent(EventDataScope.CropSingleApply())
        viewModelScope.launch {
            // If no page has loaded yet, nothing is saved. The points are read relative to the
            // `size` that `load` stored.
            val pageId = _state.value.pageId ?: return@launch
            val size = _state.value.size
            connection.requireSession.setCrop(pageId.value, newCropRect, size)
        }
    }
}
