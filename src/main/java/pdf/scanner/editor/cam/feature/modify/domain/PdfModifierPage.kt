/*
 * Models one page in the modify flow as one of three sealed variants, which differ only in where
 * the page comes from: a page index in the PDF, raw bytes, or a Uri. Every variant carries a size,
 * a UUID that defaults to a random one, and mutable edit state: rotation, enhancement, crop
 * corners and overlays. isEmpty checks that edit state, and isModified relies on it.
 */
package pdf.scanner.editor.cam.feature.modify.domain

import android.graphics.Point
import android.net.Uri
import android.util.Size
import java.util.UUID
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.common.data.UiOverlay

sealed interface PdfModifierPage {
    /**
     * Each variant sets this by default to its own kind, but it is a constructor parameter, and
     * isModified branches on it rather than on the class.
     */
    val type: Type
    val size: Size
    val uuid: String
    var enhance: GraphEnhance
    var rotation: Int
    var cropRect: List<Point>?
    var overlays: List<UiOverlay>?


    class PdfImpl(
        override val uuid: String = UUID.randomUUID().toString(),
        val index: Int,
        override val size: Size,
        override val type: Type = Type.PDF,
        override var rotation: Int = 0,
        override var enhance: GraphEnhance = GraphEnhance.ORIGINAL,
        override var cropRect: List<Point>? = null,
        override var overlays: List<UiOverlay>? = null
    ) : PdfModifierPage {

        // Labels PDF pages by index, so page 3 prints as "PDF :3".
        override fun toString(): String = "$type :$index"
    }

    class BytesImpl(
        override val uuid: String = UUID.randomUUID().toString(),
        val byteArray: ByteArray,
        override val size: Size,
        override val type: Type = Type.BYTES,
        override var rotation: Int = 0,
        override var enhance: GraphEnhance = GraphEnhance.ORIGINAL,
        override var cropRect: List<Point>? = null,
        override var overlays: List<UiOverlay>? = null
    ) : PdfModifierPage {
        override fun toString(): String = "$type :$uuid"
    }

    class UriImpl(
        override val uuid: String = UUID.randomUUID().toString(),
        val uri: Uri,
        override val size: Size,
        override val type: Type = Type.URI,
        override var rotation: Int = 0,
        override var enhance: GraphEnhance = GraphEnhance.ORIGINAL,
        override var cropRect: List<Point>? = null,
        override var overlays: List<UiOverlay>? = null
    ) : PdfModifierPage {

        override fun toString(): String = "$type :$uri"
    }

    // A page counts as empty when no crop, rotation, enhancement or overlay has been applied
    val isEmpty: Boolean
        get() {
            // A crop counts only with exactly four corners, so a null list or a three-point list
            // both count as no crop.
            val isCropEmpty = cropRect?.size != 4
            val isRotationEmpty = rotation == 0
            val isEnhanceEmpty = enhance == GraphEnhance.ORIGINAL
            val isOverlayEmpty = overlays.isNullOrEmpty()
            return isCropEmpty
                    && isRotationEmpty
                    && isEnhanceEmpty
                    && isOverlayEmpty
        }

    val isModified: Boolean
        get() = when (type) {
            // Only a PDF page with no edits reports unmodified; bytes and Uri pages always report
            // modified, even with no edits.
            Type.PDF -> !isEmpty
            else -> true
        }


    enum class Type {
        PDF,
        URI,
        BYTES
    }
}
