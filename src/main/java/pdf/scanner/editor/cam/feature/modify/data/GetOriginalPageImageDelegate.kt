/*
 * Builds JPEG bytes for one page. The source image comes from a PDF render, a resized URI fetch or
 * the raw bytes stored on the page, depending on the page type. Non-empty pages then go through
 * `getOptionallyFilteredMatImage`, which applies any enhancement override, crop, rotation and
 * overlays. The work runs on the PDF render dispatcher and checks for cancellation between the
 * costly steps. It returns null when no source image can be obtained.
 */
package pdf.scanner.editor.cam.feature.modify.data

import android.content.Context
import android.util.Size
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.modify.domain.PdfModifierPage
import pdf.scanner.editor.cam.imaging.toJpegByteArray
import pdf.scanner.editor.cam.render.PdfiumRenderer
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher

class GetOriginalPageImageDelegate @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val imageFetcher: ImageFetcher
) {
    suspend operator fun invoke(
        page: PdfModifierPage,
        pdfFileBytes: ByteArray?,
        password: String?,
        overrideEnhance: GraphEnhance? = null,
        useCrop: Boolean,
        useRotation: Boolean,
        useOverlays: Boolean
    ): ByteArray? = withContext(Parallel.PDF_RENDER_DISPATCHER) {
        ensureActive()

        // With cropping the source size is adjusted to the page's crop rect
        val size = Size(1800, 1800).let {
            // With cropping on, the page's crop rect is computed against the 1800x1800 base and
            // passed to `increasePageSize`. Without cropping, 1800x1800 is used as is.
            if (useCrop) it.increasePageSize(page.getCropRect(it)) else it
        }

        val image = getPageImage(page, size, pdfFileBytes, password) ?: return@withContext null

        // Empty pages skip filtering and come back in their source format rather than JPEG, for
        // example PNG for PDF pages.
        if (page.isEmpty) return@withContext image

        ensureActive()
        val enhancedMat = getOptionallyFilteredMatImage(
            context = context,
            page = page,
            bytes = image,
            overrideEnhance = overrideEnhance,
            useCrop = useCrop,
            useRotation = useRotation,
            useOverlays = useOverlays,
        )

        // The native mat is released before `ensureActive` throws on cancellation.
        if (!isActive) enhancedMat.release()
        ensureActive()
        // The result is encoded as JPEG at quality 91.
        enhancedMat.toJpegByteArray(91)
    }

    private suspend fun getPageImage(
        page: PdfModifierPage,
        optinalPageSize: Size,
        pdfFileBytes: ByteArray?,
        password: String?,
    ): ByteArray? {
        // Each type is cast to its matching implementation. The requested size is used only for
        // URI pages.
        return when (page.type) {
            PdfModifierPage.Type.PDF -> {
                // A PDF page without file bytes yields null.
                val fileBytes = pdfFileBytes ?: return null
                // The PDF page at the given index is rendered with annotations at the renderer's
                // own size, and `use` closes the renderer afterwards.
                PdfiumRenderer(context, fileBytes, password).use { renderer ->
                    renderer.getPNGData((page as PdfModifierPage.PdfImpl).index, annotations = true)
                }
            }

            PdfModifierPage.Type.URI -> imageFetcher.getImageResizedBytes(
                uri = (page as PdfModifierPage.UriImpl).uri,
                maxWidth = optinalPageSize.width,
                maxHeight = optinalPageSize.height
            )

            // Stored bytes are returned without resizing.
            PdfModifierPage.Type.BYTES -> (page as PdfModifierPage.BytesImpl).byteArray
        }
    }
}
