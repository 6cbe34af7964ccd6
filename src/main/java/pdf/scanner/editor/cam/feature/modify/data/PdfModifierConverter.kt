/*
 * Turns a page's stored edits into an OpenCV image. getOptionallyFilteredMatImage decodes the page
 * bytes into a Mat and then applies the crop, enhance, overlay and rotation layers in that fixed
 * order, releasing each Mat a layer replaces. overlayToMap rescales the UI overlays from the page
 * size to a target size and builds engine overlay entities keyed by id for the overlay layer.
 * getCropRect maps the stored crop points onto the decoded image's size. increasePageSize enlarges
 * a size in proportion to how much a crop shrinks it.
 */
package pdf.scanner.editor.cam.feature.modify.data

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.util.Size

import org.opencv.core.Mat

import pdf.scanner.editor.cam.base.image.getScaledBitmap
import pdf.scanner.editor.cam.base.image.scalePoints
import pdf.scanner.editor.cam.base.model.overlay.OverlayBitmap2
import pdf.scanner.editor.cam.base.model.overlay.OverlayEntity
import pdf.scanner.editor.cam.base.model.overlay.OverlayRaster
import pdf.scanner.editor.cam.base.model.overlay.OverlayText2
import pdf.scanner.editor.cam.base.model.overlay.OverlayVector
import pdf.scanner.editor.cam.engine.editor.EditorLayer
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.cam.feature.modify.domain.PdfModifierPage
import pdf.scanner.editor.storage.types.Overlay

/**
 * Returns null when no crop is set or it does not have exactly four points. With a null target the
 * points come back as stored; otherwise they are scaled from the page's own size to the given one.
 */
internal fun PdfModifierPage.getCropRect(forAdoptedSize: Size?): List<Point>? {
    val cropRect = cropRect ?: return null
    if (cropRect.size != 4) return null
    return if (forAdoptedSize == null) cropRect
    else scalePoints(cropRect, size, forAdoptedSize)
}

internal fun overlayToMap(
    context: Context,
    overlays: List<UiOverlay>,
    fromPageSize: Size,
    toPageSize: Size
): MutableMap<String, OverlayEntity> {
    // Each overlay is first copied with its geometry mapped from fromPageSize to toPageSize, then
    // converted by type. An overlay whose id is already in the map replaces the earlier entry.
    val map = mutableMapOf<String, OverlayEntity>()
    overlays.forEach { uiOverlay ->
        val newUiOverlay = uiOverlay.copy(fromPageSize, toPageSize)
        when (newUiOverlay.type) {
            Overlay.Type.PICTURE -> {
                // The cast assumes the overlay's type matches its UI class; a mismatch throws
                // ClassCastException.
                with(newUiOverlay as UiOverlay.PictureImpl) {
                    val overlay = OverlayBitmap2(
                        foregroundSize = size,
                        backgroundSize = toPageSize,
                        params = OverlayEntity.Params(
                            offset = PointF(offset.value.x, offset.value.y),
                            scale = scale.floatValue,
                            rotate = rotate.floatValue,
                            alpha = alpha.floatValue,
                        ),
                        uri = uri,
                        request = { uri, width, height ->
                            getScaledBitmap(context, uri, width, height)?.bitmap
                        },
                    )
                    map[overlay.id] = overlay
                }
            }

            // Raster overlays use the same picture UI class as pictures but also carry a tint
            // color, and are given the context and uri to load their own image.
            Overlay.Type.RASTER -> {
                with(newUiOverlay as UiOverlay.PictureImpl) {
                    val overlay = OverlayRaster(
                        foregroundSize = size,
                        backgroundSize = toPageSize,
                        params = OverlayEntity.Params(
                            offset = PointF(offset.value.x, offset.value.y),
                            scale = scale.floatValue,
                            rotate = rotate.floatValue,
                            alpha = alpha.floatValue,
                            tintColor = colorState.intValue,
                        ),
                        context = context,
                        uri = uri,
                    )
                    map[overlay.id] = overlay
                }
            }

            // Vector overlays keep the drawn path with its stroke thickness and color.
            Overlay.Type.VECTOR -> {
                with(newUiOverlay as UiOverlay.VectorImpl) {
                    val overlay = OverlayVector(
                        foregroundSize = size,
                        backgroundSize = toPageSize,
                        params = OverlayEntity.Params(
                            offset = PointF(offset.value.x, offset.value.y),
                            scale = scale.floatValue,
                            rotate = rotate.floatValue,
                            alpha = alpha.floatValue,
                        ),
                        path = this.path,
                        thickness = thicknessState.floatValue,
                        color = colorState.intValue,
                    )
                    map[overlay.id] = overlay
                }
            }

            // Text overlays carry the string with its font size and color and need the context to
            // render.
            Overlay.Type.TEXT -> {
                with(newUiOverlay as UiOverlay.TextImpl) {
                    val overlay = OverlayText2(
                        foregroundSize = size,
                        backgroundSize = toPageSize,
                        params = OverlayEntity.Params(
                            offset = PointF(offset.value.x, offset.value.y),
                            scale = scale.floatValue,
                            rotate = rotate.floatValue,
                            alpha = alpha.floatValue,
                        ),
                        context = context,
                        text = this.text,
                        fontSize = fontSize,
                        fontColor = colorState.intValue,
                    )
                    map[overlay.id] = overlay
                }
            }
        }
    }
    return map
}

/**
 * Scales this size up by the ratio of this size to the bounding box of [cropRect].
 * The size stays unchanged when the result is smaller in both dimensions.
 * @param [cropRect] crop points from [PdfModifierPage].
 */
internal fun Size.increasePageSize(cropRect: List<Point>?): Size {
    // Example: for a size of 1000x800 and a crop whose bounding box is 500x400, the new width is
    // 1000*(1000/500)=2000 and the new height is 800*(800/400)=1600, so the result is 2000x1600.
    var result = this
    if (cropRect != null && cropRect.size == 4) {
        with(cropRect) {
            // Starting from extreme values lets the first point set both the minimum and the
            // maximum of the bounding box.
            val rectStart = Point(/* x = */ Int.MAX_VALUE, /* y = */ Int.MAX_VALUE)
            val rectEnd = Point(/* x = */ 0, /* y = */ 0)
            forEach {
                if (it.x <= rectStart.x) rectStart.x = it.x
                if (it.x >= rectEnd.x) rectEnd.x = it.x
                if (it.y <= rectStart.y) rectStart.y = it.y
                if (it.y >= rectEnd.y) rectEnd.y = it.y
            }

            val newWidth = (width * (width / (rectEnd.x - rectStart.x).toFloat())).toInt()
            val newHeight = (height * (height / (rectEnd.y - rectStart.y).toFloat())).toInt()
            val potential = Size(/* width = */ newWidth, /* height = */ newHeight)
            // The original size is kept only when both dimensions would shrink; if just one
            // shrinks, the potential size is still used.
            if (potential.width < width && potential.height < height) return@with
            result = potential
        }
    }
    return result
}

internal fun getOptionallyFilteredMatImage(
    context: Context,
    page: PdfModifierPage,
    bytes: ByteArray,
    fitPageSize: Size? = null,
    overrideEnhance: GraphEnhance? = null,
    useCrop: Boolean = true,
    useRotation: Boolean = true,
    useOverlays: Boolean = true,
): Mat {
    // A null result from decoding is turned into IllegalArgumentException, so every later step can
    // rely on a valid Mat.
    var image: Mat = EditorLayer.Original(bytes).invoke(null)
        ?: throw IllegalArgumentException("The page image can't be decoded")
    if (useCrop && page.cropRect != null) {
        // The crop points are stored relative to page.size, so they are rescaled to the decoded
        // image's pixel size before cropping.
        val tempImage = image.size().run {
            val size = Size(width.toInt(), height.toInt())
            val layer = EditorLayer.Crop(points = page.getCropRect(size))
            layer.invoke(image)
        }
        // A null layer result leaves the previous image in place. Otherwise the old Mat is
        // released before being replaced, which frees its native memory.
        if (tempImage != null) {
            image.release()
            image = tempImage
        }
    }

    val tempImage = run {
        // Enhancement always runs, and overrideEnhance takes precedence over the page's own
        // setting.
        val layer = EditorLayer.Enhance(enhance = overrideEnhance ?: page.enhance)
        layer.invoke(image)
    }
    if (tempImage != null) {
        image.release()
        image = tempImage
    }

    // Overlays are drawn after crop and enhancement, so they are not filtered and are placed in
    // the cropped, still unrotated image. Their target size is fitPageSize when given, otherwise
    // the current image size.
    if (useOverlays && !page.overlays.isNullOrEmpty()) {
        val tempImage = run {
            val layer = EditorLayer.Overlay(
                map = overlayToMap(
                    context = context,
                    overlays = page.overlays.orEmpty(),
                    fromPageSize = page.size,
                    toPageSize = fitPageSize ?: Size(image.width(), image.height()),
                ),
            )
            layer.invoke(image)
        }
        if (tempImage != null) {
            image.release()
            image = tempImage
        }
    }

    // Rotation runs last, so it turns the overlays together with the page.
    if (useRotation) {
        val tempImage = run {
            val layer = EditorLayer.Rotation(angle = page.rotation)
            layer.invoke(image)
        }
        if (tempImage != null) {
            image.release()
            image = tempImage
        }
    }

    // The returned Mat is not released here, so the caller owns it.
    return image
}
