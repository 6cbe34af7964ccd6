/*
 * Defines thumbnail data that pairs an Overlay with an Offset. It comes in two immutable
 * data-class variants: a picture addressed by a Uri, and a vector path with a stroke thickness and
 * a colour.
 */
package pdf.scanner.editor.cam.feature.common.data

import android.graphics.Path
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.storage.types.Overlay

interface Thumbnail: Overlay {
    val offset: Offset

    companion object {
        /**
         * This is a getter, so each read builds a new 50 by 70 dp size, the same for every
         * thumbnail.
         */
        val size: DpSize get() = DpSize(50.dp, 70.dp)
    }

    data class PictureImpl(
        override val id: Int,
        override val type: Overlay.Type,
        override val uri: Uri,
        override val offset: Offset = Offset.Zero
    ) : Thumbnail, Overlay.Picture

    /**
     * Unlike PictureImpl, the type defaults to VECTOR and the offset must be passed in.
     */
    data class VectorImpl(
        override val id: Int,
        override val type: Overlay.Type = Overlay.Type.VECTOR,
        override val path: Path,
        override val thickness: Float,
        override val color: Int,
        override val offset: Offset
    ) : Thumbnail, Overlay.Vector
}
