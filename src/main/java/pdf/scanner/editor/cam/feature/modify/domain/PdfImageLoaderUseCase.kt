/*
 * Fetches one page image, resized to fit a requested size, from the PDF modifier connection. It
 * hands the image to the caller's callback as a BytesImagePage that carries both its pixel size
 * and its dp size. When the connection is closed or no image comes back, the callback is not
 * called.
 */
package pdf.scanner.editor.cam.feature.modify.domain

import android.content.res.Resources
import android.util.Size

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import javax.inject.Inject

import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection

internal class PdfImageLoaderUseCase @Inject constructor(
    private val connection: PdfModifierConnection,
    private val density: Float = Resources.getSystem().displayMetrics.density,
) {

    suspend operator fun invoke(
        pageId: Int,
        fitPageSize: Size,
        overrideEnhance: GraphEnhance? = null,
        imageLoader: suspend (BytesImagePage) -> Unit,
    ) {
        // A closed connection ends the call quietly, without invoking imageLoader.
        if (!connection.isOpen) return

        val imageInfo = connection.getResizedPageImage(
            position = pageId,
            fitPageSize = fitPageSize,
            overrideEnhance = overrideEnhance,
        )
        if (imageInfo == null) return

        val bytesImagePage = BytesImagePage(
            pageId = PageId(pageId),
            background = imageInfo.data,
            size = imageInfo.size,
            dpSize = DpSize(
                imageInfo.width.div(density).dp,
                imageInfo.height.div(density).dp,
            ),
        )
        imageLoader.invoke(bytesImagePage)
    }
}
