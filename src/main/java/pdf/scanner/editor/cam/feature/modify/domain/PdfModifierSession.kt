/*
 * Keeps two page lists: the original pages as passed in, and a working list that every editing
 * call changes. Crop points and overlays are stored in each page's own size, and pages added from
 * outside use containerPagesSize. Setters rescale incoming coordinates from the caller's size, and
 * getters rescale them back to the size the caller asks for. Editing calls bump an atomic version
 * counter that callers can compare to notice changes. isModified compares the two lists, and clear
 * empties both and resets the counter.
 */
package pdf.scanner.editor.cam.feature.modify.domain

import android.graphics.Point
import android.net.Uri
import android.util.Size
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import pdf.scanner.editor.cam.base.image.scalePoints
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.cam.feature.modify.data.getCropRect
import pdf.scanner.editor.cam.feature.modify.domain.PdfModifierPage.Type
import pdf.scanner.editor.storage.types.CompressionLevel
import pdf.scanner.editor.storage.types.Overlay

/**
 * The default working list is a shallow copy of the originals, so the two lists change
 * independently but share page objects. In-place edits such as crop, rotation or overlays
 * therefore also show through originalPages.
 */
class PdfModifierSession(
    val containerPagesSize: Size,
    private var _originalPages: MutableList<PdfModifierPage>,
    private var _modifiedPages: MutableList<PdfModifierPage> = _originalPages.toMutableList(),
    var password: String?,
    var compression: CompressionLevel
) {

    val originalPages: List<PdfModifierPage> get() = _originalPages

    val modifiedPages: List<PdfModifierPage> get() = _modifiedPages

    val pagesCount: Int get() = _modifiedPages.size

    val hasNonPdfPages: Boolean
        get() = modifiedPages.any { it.type != Type.PDF }

    /**
     * Increases on every change to the working list, and clear resets it to zero.
     */
    private val _modifiedVersion = AtomicInteger(0)

    val modifiedVersion get() = _modifiedVersion.get()

    fun getPage(position: Int): PdfModifierPage? {
        return _modifiedPages.getOrNull(position)
    }

    fun addPage(page: PdfModifierPage) {
        // The source page's crop points and overlays are rescaled from its own size to
        // containerPagesSize, because the new page takes that size.
        val crop = page.cropRect?.scalePoints(page.size, containerPagesSize)
        val overlays = page.overlays?.mapTo(mutableListOf()) { it.copy(page.size, containerPagesSize) }
        when (page.type) {
            // PDF pages are ignored here, and the version is not bumped.
            Type.PDF -> return@addPage
            Type.URI -> {
                page as PdfModifierPage.UriImpl
                _modifiedPages.add(
                    PdfModifierPage.UriImpl(
                        uri = page.uri, size = containerPagesSize,
                        rotation = page.rotation,
                        enhance = page.enhance, cropRect = crop, overlays = overlays
                    )
                )
            }

            Type.BYTES -> {
                page as PdfModifierPage.BytesImpl
                _modifiedPages.add(
                    PdfModifierPage.BytesImpl(
                        byteArray = page.byteArray, size = containerPagesSize,
                        rotation = page.rotation,
                        enhance = page.enhance, cropRect = crop, overlays = overlays
                    )
                )
            }
        }
        _modifiedVersion.incrementAndGet()
    }

    /**
     * A null position appends. Otherwise the list's indexed add throws when position lies outside
     * 0..size.
     */
    fun addPage(position: Int? = null, uri: Uri) {
        if (position == null) {
            _modifiedPages.add(PdfModifierPage.UriImpl(uri = uri, size = containerPagesSize))
        } else {
            _modifiedPages.add(position, PdfModifierPage.UriImpl(uri = uri, size = containerPagesSize))
        }
        _modifiedVersion.incrementAndGet()
    }

    fun addPage(uri: Uri, cropRect: List<Point>?, forSize: Size) {
        val crop = cropRect?.scalePoints(forSize, containerPagesSize)
        _modifiedPages.add(
            PdfModifierPage.UriImpl(
                uri = uri,
                size = containerPagesSize,
                enhance = if (crop != null && crop.size == 4) GraphEnhance.CLEAN else GraphEnhance.ORIGINAL,
                cropRect = crop
            )
        )
        _modifiedVersion.incrementAndGet()
    }

    fun addPage(position: Int? = null, imageBytes: ByteArray) {
        if (position == null) {
            _modifiedPages.add(PdfModifierPage.BytesImpl(byteArray = imageBytes, size = containerPagesSize))
        } else {
            _modifiedPages.add(position, PdfModifierPage.BytesImpl(byteArray = imageBytes, size = containerPagesSize))
        }
        _modifiedVersion.incrementAndGet()
    }

    /**
     * An index at or past the end appends the pages. Otherwise the single page there is removed
     * and the whole list is inserted in its place, so one page can become several. A negative
     * index throws.
     */
    fun replacePage(pages: List<PdfModifierPage>, atPosition: Int) {
        if (atPosition >= _modifiedPages.size) {
            _modifiedPages.addAll(pages)
        } else {
            _modifiedPages.removeAt(atPosition)
            _modifiedPages.addAll(atPosition, pages)
        }
        _modifiedVersion.incrementAndGet()
    }

    fun replacePages(pages: List<PdfModifierPage>) {
        _modifiedPages.clear()
        _modifiedPages.addAll(pages)
        _modifiedVersion.incrementAndGet()
    }

    fun swapPages(srcPosition: Int, dstPosition: Int) {
        // Equal, negative or out-of-range indices return without swapping and without bumping the
        // version.
        if (srcPosition == dstPosition || srcPosition < 0 || dstPosition < 0) return
        if (srcPosition > _modifiedPages.lastIndex || dstPosition > _modifiedPages.lastIndex) return
        Collections.swap(_modifiedPages, srcPosition, dstPosition)
        _modifiedVersion.incrementAndGet()
    }

    fun removePage(position: Int) {
        // Only the upper bound is checked here, so a negative position throws from removeAt.
        if (position >= _modifiedPages.size) return
        _modifiedPages.removeAt(position)
        _modifiedVersion.incrementAndGet()
    }

    fun setCrop(position: Int, cropRect: List<Point>?, forSize: Size) {
        val page = _modifiedPages.getOrNull(position) ?: return
        if (cropRect == null) {
            page.cropRect = null
        } else if (cropRect.size == 4) {
            page.cropRect = cropRect.scalePoints(forSize, page.size)
        }
        _modifiedVersion.incrementAndGet()
    }

    fun getCrop(position: Int, forSize: Size? = null): List<Point>? {
        val page = _modifiedPages.getOrNull(position) ?: return null
        return page.getCropRect(forSize)
    }

    fun addRotation(position: Int, angle: Int = 90) {
        val page = _modifiedPages.getOrNull(position) ?: return
        // Adding 90 to 270 gives 360 % 360 = 0. A negative angle is not normalized: 0 + (-90)
        // gives -90, since Kotlin's % keeps the sign.
        page.rotation = (page.rotation + angle) % 360
        _modifiedVersion.incrementAndGet()
    }

    fun setEnhance(position: Int, filter: GraphEnhance) {
        val page = _modifiedPages.getOrNull(position) ?: return
        page.enhance = filter
        _modifiedVersion.incrementAndGet()
    }

    fun addOverlay(position: Int, overlay: UiOverlay, fromPageSize: Size) {
        val page = _modifiedPages.getOrNull(position) ?: return
        // Copies the page's list before adding, so the list the page held before is left
        // unchanged.
        val overlays = page.overlays?.toMutableList() ?: mutableListOf()
        overlays.add(
            overlay.copy(
                fromPageSize = fromPageSize,
                toPageSize = page.size
            )
        )
        page.overlays = overlays
        _modifiedVersion.incrementAndGet()
    }

    fun getOverlay(position: Int, overlayId: Int, toPageSize: Size): UiOverlay? {
        val page = _modifiedPages.getOrNull(position) ?: return null
        val overlays = page.overlays ?: return null
        // Stored overlays are in page coordinates, so the match is converted to toPageSize. An id
        // that is not found yields null.
        return overlays.firstOrNull { it.id == overlayId }?.copy(
            fromPageSize = page.size, toPageSize = toPageSize
        )
    }

    fun getAllOverlays(position: Int, toPageSize: Size): List<UiOverlay>? {
        val page = _modifiedPages.getOrNull(position) ?: return null
        val overlays = page.overlays ?: return null
        return overlays.map {
            it.copy(fromPageSize = page.size, toPageSize = toPageSize)
        }
    }

    /**
     * Uses the public modifiedPages because a public inline function cannot reach private members.
     * Unlike getAllOverlays, a missing page or overlay list gives an empty list, not null.
     */
    inline fun <reified T : UiOverlay> getOverlays(
        position: Int,
        toPageSize: Size,
    ): List<T> {
        val page = modifiedPages.getOrNull(position) ?: return mutableListOf()
        val overlays = page.overlays ?: return mutableListOf()
        return mutableListOf<T>().apply {
            overlays.forEach {
                if (it is T) {
                    // The copy result is cast back to T, which assumes copy keeps the overlay's
                    // concrete subtype.
                    val txt = it.copy(
                        fromPageSize = page.size, toPageSize = toPageSize
                    ) as T
                    add(txt)
                }
            }
        }
    }

    fun setOverlays(position: Int, overlays: List<UiOverlay>, fromPageSize: Size) {
        val page = _modifiedPages.getOrNull(position) ?: return
        // Replaces the page's whole overlay list with copies rescaled into page coordinates.
        page.overlays = overlays.mapTo(ArrayList(overlays.size)) { it.copy(fromPageSize = fromPageSize, toPageSize = page.size) }
        _modifiedVersion.incrementAndGet()
    }

    fun replaceOverlays(
        position: Int, overlays: Collection<UiOverlay>, forType: Overlay.Type, fromPageSize: Size
    ) {
        val page = _modifiedPages.getOrNull(position) ?: return
        val reWrittenOverlays = overlays.map {
            it.copy(fromPageSize = fromPageSize, toPageSize = page.size)
        }
        val canContains = page.overlays
        // When the page has no overlays yet, the rescaled ones simply become its list.
        if (canContains.isNullOrEmpty()) {
            val pageOverlays = mutableListOf<UiOverlay>()
            pageOverlays.addAll(reWrittenOverlays)
            page.overlays = pageOverlays
            _modifiedVersion.incrementAndGet()
        } else {
            // Keep overlays of other types, replace those of forType, then order by type
            val containingOverlays = page.overlays ?: mutableListOf()
            val pageOverlays =
                containingOverlays.filter { it.type != forType }
                    .toMutableList()
                    .apply {
                        addAll(reWrittenOverlays)
                        // sortBy is stable, so overlays of the same type keep their relative order
                        // after grouping by type.
                        if (this.size > 1) sortBy { it.type }
                    }
            page.overlays = pageOverlays
            _modifiedVersion.incrementAndGet()
        }
    }

    fun removeOverlay(position: Int, overlayId: Int): List<UiOverlay>? {
        val page = _modifiedPages.getOrNull(position) ?: return null
        val overlays = page.overlays?.toMutableList() ?: return null
        // Walks from the end so that removals do not shift indices still to be visited. Every
        // overlay with a matching id is removed.
        overlays.lastIndex.downTo(0).forEach {
            if (overlays[it].id == overlayId) {
                overlays.removeAt(it)
            }
        }
        // The copy is written back and the version bumped even when no id matched.
        page.overlays = overlays
        _modifiedVersion.incrementAndGet()
        return overlays
    }

    /**
     * Walks both lists by the same index. Any length difference, any non-PDF page, a PDF page
     * whose index differs, or a PDF page flagged as modified counts as a change. For example,
     * originals [0, 1] and working [1, 0] differ at the first slot, so the result is true.
     */
    fun isModified(): Boolean {
        val originalPages = _originalPages
        val modifiedPage = _modifiedPages
        var i = 0
        var j = 0
        while (i < originalPages.size || j < modifiedPage.size) {
            val originalPage = originalPages.getOrNull(i)
            val modifiedPageItem = modifiedPage.getOrNull(j)
            if (originalPage == null && modifiedPageItem != null) return true
            if (originalPage != null && modifiedPageItem == null) return true
            else if (originalPage != null && modifiedPageItem != null) {
                if (originalPage !is PdfModifierPage.PdfImpl || modifiedPageItem !is PdfModifierPage.PdfImpl) return true
                if (originalPage.index != modifiedPageItem.index || modifiedPageItem.isModified) return true
            }
            i++
            j++
        }
        return false
    }

    fun clear() {
        _modifiedPages.clear()
        // This is the list passed to the constructor, so the caller's list is emptied too.
        _originalPages.clear()
        _modifiedVersion.set(0)
    }
}
