/*
 * Models the overlays placed on a page (text, picture and vector drawings) for a Compose UI,
 * keeping position, rotation, opacity and scale in observable state holders so that edits redraw
 * the view. Each variant implements the storage Overlay contract by reading its current state
 * values. Each variant also has a copy that rescales offset and size from one page size to
 * another, using separate horizontal and vertical ratios. Text overlays also carry an edit mode
 * that moves through the enum order.
 */
package pdf.scanner.editor.cam.feature.common.data

import android.net.Uri
import android.util.Size
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.DpSize
import kotlin.math.roundToInt
import pdf.scanner.editor.storage.types.Overlay

sealed interface UiOverlay : Overlay {
    // Display properties
    val scale: MutableFloatState
    val offset: MutableState<Offset>
    val rotate: MutableFloatState
    val alpha: MutableFloatState
    val dpSize: DpSize
    val size: Size
    /**
     * Returns the receiver itself when both sizes are equal. Otherwise it returns a data-class
     * copy that gets fresh offset state, while any state holder not passed in is shared by
     * reference with the original, so changing rotate or alpha on one changes both.
     */
    fun copy(fromPageSize: Size, toPageSize: Size): UiOverlay

    data class TextImpl(
        override val id: Int,
        override val type: Overlay.Type = Overlay.Type.TEXT,

        override val offset: MutableState<Offset> = mutableStateOf(Offset.Zero),
        override val rotate: MutableFloatState = mutableFloatStateOf(0f),
        override val alpha: MutableFloatState = mutableFloatStateOf(1f),

        val editMode: MutableState<Overlay.Text.Mode>,
        val textState: MutableState<String>,
        val fontSizeState: MutableFloatState = mutableFloatStateOf(25f),
        val colorState: MutableIntState = mutableIntStateOf(Color.Black.toArgb()),

        val sizeState: MutableState<Size> = mutableStateOf(Size(0, 0)),
        val dpSizeState: MutableState<DpSize> = mutableStateOf(DpSize.Zero),
    ) : UiOverlay, Overlay.Text {

        // Text overlays are never scaled; the scale is fixed at 1 and writes are ignored.
        override val scale: MutableFloatState = object : MutableFloatState {
            // The getter always reports 1 and the setter discards the value, so gestures that
            // write the scale leave text at its natural size.
            override var floatValue: Float
                get() = 1f
                set(value) {}

            // Destructuring also yields 1 and a no-op setter, so the value can't be changed
            // through that route either.
            override fun component1(): Float {
                return 1f
            }

            override fun component2(): (Float) -> Unit {
                return {}
            }
        }

        /**
         * Moves one entry along the enum declaration order. Stepping past either end uses the
         * fallback: going down from ordinal 0 looks up index -1 and yields DISABLE, and going up
         * past the last entry yields EDIT, wherever those two entries sit.
         */
        fun toggleEditMode(levelUp: Boolean) {
            editMode.value = if (levelUp) {
                Overlay.Text.Mode.entries.getOrElse(editMode.value.ordinal + 1) { Overlay.Text.Mode.EDIT }
            } else {
                Overlay.Text.Mode.entries.getOrElse(editMode.value.ordinal - 1) { Overlay.Text.Mode.DISABLE }
            }
        }

        override fun copy(fromPageSize: Size, toPageSize: Size): TextImpl {
            // Returning the same instance also keeps every state holder shared, so callers see no
            // new object.
            if (fromPageSize == toPageSize) return this
            // The division is done in float so integer page sizes aren't truncated; a page going
            // from 1000 to 500 wide gives scaleX 0.5.
            val scaleX = toPageSize.width.toFloat() / fromPageSize.width
            val scaleY = toPageSize.height.toFloat() / fromPageSize.height

            val newOffset = Offset(offset.value.x * scaleX, offset.value.y * scaleY)
            // The font follows the height ratio only: a page going from 800 to 1200 high turns a
            // 25 font into 37.5, whatever the width ratio is.
            val newFontSize = fontSize * scaleY
            // Pixel sizes are rounded to the nearest integer, so a width of 101 at ratio 0.5
            // becomes 51.
            val newSize = mutableStateOf(
                Size(
                    (size.width * scaleX).roundToInt(),
                    (size.height * scaleY).roundToInt()
                )
            )
            val newDpSize = mutableStateOf(DpSize(dpSize.width * scaleX, dpSize.height * scaleY))

            // The text, color and edit-mode holders carry over by reference. The fixed scale
            // object lives in the class body, so the new instance builds its own.
            return copy(
                offset = mutableStateOf(newOffset),
                fontSizeState = mutableFloatStateOf(newFontSize),
                sizeState = newSize, dpSizeState = newDpSize
            )
        }

        /**
         * These getters read the state on each access, so composables that use them are recomposed
         * when the state changes.
         */
        override val size: Size
            get() = sizeState.value

        override val dpSize: DpSize
            get() = dpSizeState.value

        override val text: String
            get() = textState.value

        override val fontSize: Float
            get() = fontSizeState.floatValue

        override val color: Int
            get() = colorState.intValue
    }

    data class PictureImpl(
        override val id: Int,
        override val type: Overlay.Type,

        override val size: Size,
        override val dpSize: DpSize,

        override val scale: MutableFloatState = mutableFloatStateOf(1f),
        override val offset: MutableState<Offset> = mutableStateOf(Offset.Zero),
        override val rotate: MutableFloatState = mutableFloatStateOf(0f),
        override val alpha: MutableFloatState = mutableFloatStateOf(1f),

        override val uri: Uri,
        val colorState: MutableIntState = mutableIntStateOf(Color.Black.toArgb())
    ) : UiOverlay, Overlay.Picture {

        override fun copy(fromPageSize: Size, toPageSize: Size): PictureImpl {
            // Unlike text, the user's scale state is kept as is, and only the pixel and dp sizes
            // and the offset are rescaled.
            if (fromPageSize == toPageSize) return this
            val scaleX = toPageSize.width.toFloat() / fromPageSize.width
            val scaleY = toPageSize.height.toFloat() / fromPageSize.height

            // Scale position (offset)
            val newOffset = Offset(
                x = offset.value.x * scaleX,
                y = offset.value.y * scaleY
            )

            // The scale, rotate, alpha and color holders are passed on unchanged and stay shared
            // with the original.
            return copy(
                // Scale the actual size (in pixels)
                size = Size(
                    (size.width * scaleX).roundToInt(),
                    (size.height * scaleY).roundToInt()
                ),
                // Scale display dp size
                dpSize = DpSize(
                    dpSize.width * scaleX,
                    dpSize.height * scaleY
                ),
                // Scale position
                offset = mutableStateOf(newOffset)
            )
        }
    }

    data class VectorImpl(
        override val id: Int,
        override val type: Overlay.Type = Overlay.Type.VECTOR,

        override val size: Size,
        override val dpSize: DpSize,

        override val scale: MutableFloatState = mutableFloatStateOf(1f),
        override val offset: MutableState<Offset> = mutableStateOf(Offset.Zero),
        override val rotate: MutableFloatState = mutableFloatStateOf(0f),
        override val alpha: MutableFloatState = mutableFloatStateOf(1f),

        override val path: android.graphics.Path,
        val thicknessState: MutableFloatState,
        val colorState: MutableIntState,
    ) : UiOverlay, Overlay.Vector {

        override fun copy(fromPageSize: Size, toPageSize: Size): VectorImpl {
            // The path object is passed on untouched. Only the offset and the bounding sizes
            // change with the page ratios.
            if (fromPageSize == toPageSize) return this
            val scaleX = toPageSize.width.toFloat() / fromPageSize.width
            val scaleY = toPageSize.height.toFloat() / fromPageSize.height

            // Scale position (offset)
            val newOffset = Offset(
                x = offset.value.x * scaleX,
                y = offset.value.y * scaleY
            )

            return copy(
                // Scale the actual size (in pixels)
                size = Size(
                    (size.width * scaleX).roundToInt(),
                    (size.height * scaleY).roundToInt()
                ),
                // Scale display dp size
                dpSize = DpSize(
                    dpSize.width * scaleX,
                    dpSize.height * scaleY
                ),
                // Scale position
                offset = mutableStateOf(newOffset)
            )
        }

        /**
         * Thickness and color read live state, so the stored values match the latest edit.
         */
        override val thickness: Float
            get() = thicknessState.floatValue

        override val color: Int
            get() = colorState.intValue
    }

    companion object {
        const val DEGREE_ROTATION = 10F
    }
}
