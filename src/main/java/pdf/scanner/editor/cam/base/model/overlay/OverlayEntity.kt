/*
 * Describes a canvas overlay through its sizes, placement parameters and draw call. Offset is in
 * background coordinates, and alpha 1 is opaque because draws multiply it by 255.
 */
package pdf.scanner.editor.cam.base.model.overlay

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.util.Size

interface OverlayEntity {
    val id: String
    val foregroundSize: Size
    val backgroundSize: Size
    val params: Params

    data class Params(
        val offset: PointF,
        val scale: Float,
        val rotate: Float,
        val alpha: Float = 1f,
        val tintColor: Int = Color.WHITE,
    )

    fun onDraw(canvas: Canvas)
}
