/*
 * Produces a JPEG preview of one editor page no larger than a requested box. A call first checks
 * an LRU cache keyed by the page and render options, then renders the raw page to bytes at a
 * fitted target size, applies enhancement, crop, rotation and overlays through
 * getOptionallyFilteredMatImage, shrinks the Mat if it is still too big, and encodes and caches
 * it. Coroutine cancellation is checked between the costly steps.
 */
package pdf.scanner.editor.cam.feature.modify.data

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import android.util.Size
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.modify.domain.BytesImage
import pdf.scanner.editor.cam.feature.modify.domain.PdfModifierPage
import pdf.scanner.editor.cam.imaging.toJpegByteArray
import pdf.scanner.editor.cam.render.PdfiumRenderer
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher

/**
 * Renders a page with its edits at a size that fits into the requested page size, for previews
 * and thumbnails. Results of pages without overlays are cached until [clearCache].
 */
class GetResizedPageImageDelegate @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val imageFetcher: ImageFetcher
) {
    /**
     * LruCache counts entries here, so it holds up to 64 images whatever their byte size.
     */
    private val cache = LruCache<String, BytesImage>(CACHE_SIZE)

    /**
     * Returns null when the page yields no source bytes; a cancelled call throws rather than
     * returning.
     */
    suspend operator fun invoke(
        page: PdfModifierPage,
        pdfBytes: ByteArray?,
        pdfPwd: String?,
        fitPageSize: Size,
        overrideEnhance: GraphEnhance? = null,
        useCrop: Boolean,
        useRotation: Boolean,
        useOverlays: Boolean
    ): BytesImage? = withContext(Parallel.PDF_RENDER_DISPATCHER) {
        // Overlays are live UI state, so pages carrying them are always rendered again.
        val key = if (useOverlays && !page.overlays.isNullOrEmpty()) null else listOf(
            page.uuid, fitPageSize, overrideEnhance ?: page.enhance, page.rotation, page.cropRect,
            useCrop, useRotation
        ).joinToString("|")
        // A cached image comes back without any rendering; a null key skips both the lookup and
        // the store.
        key?.let { cache.get(it) }?.let { return@withContext it }

        ensureActive()
        // Example: a 1000×2000 page in a 500×500 box gives scale min(0.5, 0.25) = 0.25 and a
        // 250×500 target.
        val target = fit(page.size, fitPageSize)
        val bytes = getPageImage(page, target, pdfBytes, pdfPwd) ?: return@withContext null

        ensureActive()
        var mat = getOptionallyFilteredMatImage(
            context = context,
            page = page,
            bytes = bytes,
            fitPageSize = fitPageSize,
            overrideEnhance = overrideEnhance,
            useCrop = useCrop,
            useRotation = useRotation,
            useOverlays = useOverlays,
        )

        // Only shrinks: an image already inside the box keeps its size.
        val scale = min(
            fitPageSize.width.toDouble() / mat.width(),
            fitPageSize.height.toDouble() / mat.height()
        )
        // Example: an 800×600 Mat in a 400×400 box gives scale min(0.5, 0.667) = 0.5 and a 400×300
        // result; INTER_AREA averages source pixels, which suits shrinking, and the old Mat is
        // released once replaced.
        if (scale < 1.0) {
            val resized = Mat()
            Imgproc.resize(mat, resized, org.opencv.core.Size(mat.width() * scale, mat.height() * scale), 0.0, 0.0, Imgproc.INTER_AREA)
            mat.release()
            mat = resized
        }

        // Releasing before ensureActive throws keeps a cancelled call from leaking the Mat's
        // native memory.
        if (!isActive) mat.release()
        ensureActive()
        // The size is read first: toJpegByteArray releases the Mat.
        val width = mat.width()
        val height = mat.height()
        val image = BytesImage(mat.toJpegByteArray(), width, height)
        key?.let { cache.put(it, image) }
        image
    }

    fun clearCache() {
        cache.evictAll()
    }

    private suspend fun getPageImage(
        page: PdfModifierPage,
        target: Size,
        pdfBytes: ByteArray?,
        pdfPwd: String?,
    ): ByteArray? = when (page.type) {
        PdfModifierPage.Type.PDF -> {
            // Without file bytes a PDF page yields null.
            val fileBytes = pdfBytes ?: return null
            // The renderer is closed by use and the bitmap recycled once compressed; PNG is
            // lossless, so its quality argument has no effect.
            PdfiumRenderer(context, fileBytes, pdfPwd).use { renderer ->
                val bitmap = renderer.getPage((page as PdfModifierPage.PdfImpl).index, target)
                ByteArrayOutputStream().use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    bitmap.recycle()
                    it.toByteArray()
                }
            }
        }

        PdfModifierPage.Type.URI -> imageFetcher.getImageResizedBytes(
            uri = (page as PdfModifierPage.UriImpl).uri,
            cropRect = null,
            quality = 91,
            maxWidth = target.width,
            maxHeight = target.height
        )

        // Stored bytes pass through as they are; only the later shrink step bounds their size.
        PdfModifierPage.Type.BYTES -> (page as PdfModifierPage.BytesImpl).byteArray
    }

    /**
     * The largest size with the page's proportions inside [box]; a page of unknown size takes the
     * box.
     */
    private fun fit(pageSize: Size, box: Size): Size {
        if (pageSize.width <= 0 || pageSize.height <= 0) return box
        val scale = min(box.width.toDouble() / pageSize.width, box.height.toDouble() / pageSize.height)
        // coerceAtLeast(1) keeps extreme proportions from reaching zero: a 1×1000 page in a
        // 100×100 box scales by 0.1, giving a width of 0.1 that truncates to 0 and is raised to 1.
        return Size(
            (pageSize.width * scale).toInt().coerceAtLeast(1),
            (pageSize.height * scale).toInt().coerceAtLeast(1)
        )
    }

    private companion object {
        const val CACHE_SIZE = 64
    }
}
