/*
 * Builds the editable overlays placed on a page: pictures, rasters, text boxes and vector paths,
 * each with an id, a pixel size, a matching dp size and an offset held in Compose mutable state.
 * Each create method turns pixels into dp by dividing by the context density. Each one also places
 * the overlay at the page centre, moved right and down by a random margin. The vector path goes
 * through fitPath first, which rewrites the caller's Path in place before its bounds decide the
 * overlay size.
 */
package pdf.scanner.editor.cam.feature.common.data

import android.content.Context
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.util.Size
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.elrono.show.repository.util.getDensity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.random.Random
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.image.getScaledSize
import pdf.scanner.editor.storage.types.Overlay

class UiOverlayFactory @Inject constructor(@param:ApplicationContext private val context: Context) {

    /**
     * The id defaults to a random value from 0 up to, but not including, Int.MAX_VALUE. The size
     * comes from getScaledSize with half the page width and height as its limits.
     */
    fun createPictureOverlay(
        id: Int = Random.nextInt(Int.MAX_VALUE),
        uri: Uri,
        pageSize: Size
    ): UiOverlay.PictureImpl {
        val density = context.getDensity()
        val size = getScaledSize(context, uri,
            pageSize.width / 2, pageSize.height / 2
        )
        // Random.nextInt(10, 25) yields 10 to 24, which is then multiplied by the density, so
        // repeated inserts land at slightly different spots.
        val margin = Random.nextInt(10, 25) * density

        // Offset example: for a page of 1000 by 1400, a size of 400 by 600 and a margin of 20, the
        // offset is (320, 420), the centred corner moved 20 along each axis.
        return UiOverlay.PictureImpl(
            id = id,
            type = Overlay.Type.PICTURE,
            size = size,
            dpSize = DpSize((size.width / density).dp, (size.height / density).dp),
            offset = mutableStateOf(Offset(
                (pageSize.width - size.width) * 0.5f + margin,
                (pageSize.height - size.height) * 0.5f + margin)),
            uri = uri
        )
    }

    /**
     * This matches createPictureOverlay step for step, except that the type is RASTER.
     */
    fun createRasterOverlay(
        id: Int = Random.nextInt(Int.MAX_VALUE),
        uri: Uri,
        pageSize: Size
    ): UiOverlay.PictureImpl {
        val density = context.getDensity()
        val size = getScaledSize(context, uri,
            pageSize.width / 2, pageSize.height / 2
        )
        val margin = Random.nextInt(10, 25) * density

        return UiOverlay.PictureImpl(
            id = id,
            type = Overlay.Type.RASTER,
            size = size,
            dpSize = DpSize((size.width / density).dp, (size.height / density).dp),
            offset = mutableStateOf(Offset(
                (pageSize.width - size.width) * 0.5f + margin,
                (pageSize.height - size.height) * 0.5f + margin)),
            uri = uri
        )
    }

    fun createTextOverlay(
        id: Int = Random.nextInt(Int.MAX_VALUE),
        pageSize: Size
    ): UiOverlay.TextImpl {
        val density = context.getDensity()
        // A fixed box of 125 by 75 is multiplied by the density and truncated to whole pixels;
        // dpSize is then derived back from these pixels.
        val size = Size((125f * density).toInt(),
            (75f * density).toInt()
        )
        val margin = Random.nextInt(10, 25) * density

        // The overlay starts in EDIT mode with the default text resource, and its text, size and
        // dp size are each held in mutable state.
        return UiOverlay.TextImpl(
            id = id,
            type = Overlay.Type.TEXT,
            offset = mutableStateOf(Offset(
                (pageSize.width - size.width) * 0.5f + margin,
                (pageSize.height - size.height) * 0.5f + margin)),
            editMode = mutableStateOf(Overlay.Text.Mode.EDIT),
            textState = mutableStateOf(context.getString(R.string.title_type_text)),
            sizeState = mutableStateOf(size),
            dpSizeState = mutableStateOf(DpSize((size.width / density).dp, (size.height / density).dp))
        )
    }

    fun createVectorOverlay(
        id: Int = Random.nextInt(Int.MAX_VALUE),
        path: Path,
        color: Int,
        thickness: Float,
        pageSize: Size
    ): UiOverlay.VectorImpl {
        val density = context.getDensity()
        val size = pageSize.width / 2 to pageSize.height / 2
        val margin = Random.nextInt(10, 25) * density
        val padding = 25f * density
        // Fits the path into half the page and shifts it by half the padding; this changes the
        // Path object the caller passed in.
        fitPath(path, padding, size.first.toFloat(), size.second.toFloat())

        val bounds = RectF()
        path.computeBounds(bounds, true)
        // Adding the full padding to the fitted bounds leaves half the padding on each side of the
        // shifted path.
        val sizeScaled = Size((bounds.width() + padding).toInt(), (bounds.height() + padding).toInt())

        // The stored stroke thickness is the given thickness multiplied by the density.
        return UiOverlay.VectorImpl(
            id = id,
            size = sizeScaled,
            dpSize = DpSize((sizeScaled.width / density).dp, (sizeScaled.height / density).dp),
            offset = mutableStateOf(
                Offset(
                (pageSize.width - sizeScaled.width) * 0.5f + margin,
                (pageSize.height - sizeScaled.height) * 0.5f + margin)
            ),
            path = path,
            thicknessState = mutableFloatStateOf(thickness * density),
            colorState = mutableIntStateOf(color)
        )
    }

    /** Scales [input] in place to fit the given page bounds and shifts it by half of [padding]. */
    fun fitPath(input: Path, padding: Float, pageWidth: Float, pageHeight: Float) {
        val bounds = RectF()
        // Passing true asks for exact bounds of the curves rather than of their control points.
        input.computeBounds(bounds, true)

        val size = getScaledSize(bounds.width().toInt(), bounds.height().toInt(), pageWidth.toInt(), pageHeight.toInt())
        // A zero width or height would divide by zero, so that axis keeps a scale of 1.
        val scaleX = if (bounds.width() > 0f) size.width / bounds.width() else 1f
        val scaleY = if (bounds.height() > 0f) size.height / bounds.height() else 1f
        val matrix = Matrix()
        // Move the path's own left and top offset to the origin, then scale about the origin.
        matrix.setTranslate(-bounds.left, -bounds.top)
        matrix.postScale(scaleX, scaleY)
        val half = padding / 2f
        // Example: bounds with left 100, top 50 and width 200, with getScaledSize returning width
        // 400, give scaleX 2. The point (100, 50) then ends at (half, half).
        matrix.postTranslate(half, half)

        input.transform(matrix)
    }
}
