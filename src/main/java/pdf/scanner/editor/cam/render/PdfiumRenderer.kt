/*
 * Renders PDF pages through the Pdfium library, loading a document from a content Uri or an
 * in-memory byte array with an optional password. Page operations open the requested page, work on
 * it and close it before returning; only the document stays open until close. The isClosed flag is
 * set by close and checked by getPage and the PNG and JPEG exports, which then throw
 * IllegalStateException. Search and highlighting step through Pdfium's page search one hit at a
 * time and map each hit's bounds through page.convert.
 */
package pdf.scanner.editor.cam.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.Size

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import java.util.UUID

import org.midefen.pdfium.Page
import org.midefen.pdfium.Pdfium
import org.midefen.pdfium.SearchResult
import org.midefen.pdfium.search.TextSearchContext

import pdf.scanner.editor.cam.R

class PdfiumRenderer : PdfRenderingApi {

    private val renderer: Pdfium

    private val context: Context

    /**
     * A fresh random identifier for each renderer instance.
     */
    val uuid = UUID.randomUUID().toString()

    private var isClosed = false

    /**
     * Holds the dpi handed to Pdfium; both constructors fall back to DEFAULT_DPI (150) when dpi is
     * null.
     */
    private var dpi = DEFAULT_DPI

    constructor(
        context: Context,
        uri: Uri,
        pwd: String?,
        dpi: Int? = null
    ) {
        // The Context is kept for resolving the highlight colour resource in getPageHighlighted.
        this.context = context
        this.renderer = Pdfium(context, uri, pwd)
        this.renderer.setDpi(dpi ?: DEFAULT_DPI)
        this.dpi = dpi ?: DEFAULT_DPI
    }

    constructor(
        context: Context,
        bytes: ByteArray,
        pwd: String?,
        dpi: Int? = null
    ) {
        this.context = context
        this.renderer = Pdfium(bytes, pwd)
        this.renderer.setDpi(dpi ?: DEFAULT_DPI)
        this.dpi = dpi ?: DEFAULT_DPI
    }

    override fun getPage(page: Int, size: Size): Bitmap {
        if (isClosed) {
            throw IllegalStateException("Context is closed, cannot render page")
        }
        // use closes the page even if getBitmap throws; the bitmap has exactly the requested width
        // and height.
        return renderer.openPage(page).use {
            it.getBitmap(size.width, size.height, false, false, true)
        }
    }

    @Throws(IllegalAccessException::class)
    override fun getPageHighlighted(page: Int, query: String?): Bitmap? {
        val page = renderer.openPage(page)
        // Sized from the page's own width and height, not from a caller size; RGB_565 has no alpha
        // channel, so the white fill is the background.
        val highlightedBitmap =
            Bitmap.createBitmap(page.width, page.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(highlightedBitmap)
        canvas.drawColor(Color.WHITE)

        // The page is drawn over white first and the highlights afterwards, so they tint the text
        // rather than being covered by it.
        page.renderPage(highlightedBitmap)

        // Highlight text if query is not null
        query?.let { searchQuery ->
            val pageSearch = page.newPageSearch(searchQuery, false, false)

            // Create a paint for highlighting
            val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // Alpha 160 out of 255 keeps the primary colour translucent, leaving the matched
                // text readable beneath it.
                color = ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.color_primary),
                    160
                )
                style = Paint.Style.FILL
            }

            // Iterate through search results
            var searchResult: SearchResult? = pageSearch.searchNext()
            // searchNext returns null once the hits run out; a hit may carry several rectangles,
            // each drawn, and a null bounds list draws nothing.
            while (searchResult != null) {
                // Draw highlight for each search result
                searchResult.searchBounds?.forEach { bound ->
                    val mappedBound = page.convert(bound)
                    canvas.drawRect(mappedBound, highlightPaint)
                }

                // Move to next search result
                searchResult = pageSearch.searchNext()
            }

            // The search is closed before the page it was created from.
            pageSearch.close()
        }
        page.close()

        return highlightedBitmap
    }

    @Throws(IllegalAccessException::class)
    override fun getSearchResults(page: Int, query: String?): List<RectF?>? {
        // A null query returns an empty list without opening the page.
        if (query == null) {
            return emptyList()
        }

        val data = renderer.openPage(page)
        val out = mutableListOf<RectF?>()

        val pageSearch = data.newPageSearch(query, false, false)

        var searchResult: SearchResult? = pageSearch.searchNext()
        while (searchResult != null) {
            // Collect the bounds of each search result
            searchResult.searchBounds?.forEach { bound ->
                val mappedBound = data.convert(bound)
                // Rectangles are added hit by hit in search order, so one hit can contribute
                // several consecutive entries.
                out.add(mappedBound)
            }

            // Move to next search result
            searchResult = pageSearch.searchNext()
        }
        pageSearch.close()
        // Closed after the search, which depends on this page.
        data.close()

        return out
    }

    override fun getPNGData(page: Int, annotations: Boolean): ByteArray {
        if (isClosed) {
            throw IllegalStateException("Context is closed, cannot render page")
        }
        // Same closed check and page lifetime as getPage; annotations is passed straight to
        // Pdfium.
        return renderer.openPage(page).use {
            it.getPNGData(annotations)
        }
    }

    @Throws(IllegalAccessException::class)
    override fun getJPEGData(page: Int, quality: Int, annotations: Boolean): ByteArray {
        if (isClosed) {
            throw IllegalStateException("Context is closed, cannot render page")
        }
        // quality is passed through unchanged, with no range check here.
        return renderer.openPage(page).use {
            it.getJPEGData(quality, annotations)
        }
    }

    override fun getPageSize(page: Int): Size {
        // Read from the document without opening the page, then copied into an android.util.Size.
        val originalSize = renderer.getPageSize(page)
        return Size(originalSize.width, originalSize.height)
    }

    /**
     * Repeated calls return at once. The flag is set before closing, so a failing closeDocument
     * still leaves the renderer marked closed and later render calls throw instead of retrying.
     */
    override fun close() {
        if (isClosed) {
            return
        }
        isClosed = true
        try {
            renderer.closeDocument()
        } catch (e: Exception) {
            // Failures while closing are ignored
        }
    }

    /**
     * Delegates straight to Pdfium with no closed check.
     */
    override val pageCount: Int
        get() = renderer.pagesCount

    companion object {
        private const val DEFAULT_DPI = 150
    }

}
