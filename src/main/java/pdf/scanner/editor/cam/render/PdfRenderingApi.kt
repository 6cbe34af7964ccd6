/*
 * Contract for a closable PDF page renderer: callers read pageCount and page sizes, then request
 * page bitmaps, PNG or JPEG bytes, search hit rectangles or highlighted page images by page index,
 * and close when finished.
 */
package pdf.scanner.editor.cam.render

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size

interface PdfRenderingApi : AutoCloseable {

    fun getPage(page: Int, size: Size): Bitmap

    val pageCount: Int

    override fun close()

    fun getPageSize(page: Int): Size?

    fun getPNGData(page: Int, annotations: Boolean): ByteArray?

    @Throws(IllegalAccessException::class)
    fun getJPEGData(page: Int, quality: Int, annotations: Boolean): ByteArray?

    @Throws(IllegalAccessException::class)
    fun getSearchResults(page: Int, query: String?): List<RectF?>?

    @Throws(IllegalAccessException::class)
    fun getPageHighlighted(page: Int, query: String?): Bitmap?
}
