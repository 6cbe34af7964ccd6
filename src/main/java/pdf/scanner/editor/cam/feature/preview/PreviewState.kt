/*
 * Immutable snapshot of the preview screen: progress, purchase flag, the open PDF's id, name and
 * metadata, its pages with one selected, and sizes for page layout.
 */
package pdf.scanner.editor.cam.feature.preview

import android.util.Size

import androidx.compose.ui.unit.DpSize

import pdf.scanner.editor.cam.base.model.UiState
import pdf.scanner.editor.cam.feature.common.data.PageId

data class PreviewState(
    val inProgress: Boolean,
    val isPurchased: Boolean,
    val progress: Float,
    val pdfEntityId: Long?,
    val fileName: String,
    val fileMetaData: Map<String, String?>,
    val pages: List<PageId>,
    val selectedPage: PageId,
    val fitPageWidth: Int,
    val fitPageHeight: Int,
    val blankPageSize: DpSize,
    val density: Float,
) : UiState {

    val fitPageSize: Size
        get() = Size(fitPageWidth, fitPageHeight)

    /**
     * Writes each entry as "key: value" plus a newline, in map order; a null value prints as
     * "null", and an empty map gives "".
     */
    fun getFileMetaDataString(): String = buildString {
        fileMetaData.forEach { (k, v) ->
            append(k)
            append(": ")
            append(v)
            append("\n")
        }
    }
}
