/*
 * Holds one page's image bytes with its pixel and dp sizes, keyed by PageId, and compares the byte
 * array by content instead of by reference.
 */
package pdf.scanner.editor.cam.feature.common.data

import android.util.Size
import androidx.compose.ui.unit.DpSize

data class BytesImagePage(
    val pageId: PageId,
    val background: ByteArray,
    val size: Size,
    val dpSize: DpSize
) {
    /**
     * The pixel size is left out here and in hashCode, so pages that differ only in size count as
     * equal; both methods use the same three fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BytesImagePage

        if (pageId != other.pageId) return false
        if (!background.contentEquals(other.background)) return false
        if (dpSize != other.dpSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pageId.hashCode()
        result = 31 * result + background.contentHashCode()
        result = 31 * result + dpSize.hashCode()
        return result
    }
}
