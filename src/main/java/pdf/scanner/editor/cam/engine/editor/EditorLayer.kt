/*
 * Models image edits as layers: each takes an OpenCV Mat and returns a new Mat, or null when it
 * has nothing to apply, such as a missing input, a zero angle, an empty overlay or the ORIGINAL
 * enhance. Original is the exception: it ignores its input and decodes its stored bytes. Overlay
 * is the only layer with mutable state, a map of entities keyed by id that its dispose clears.
 */
package pdf.scanner.editor.cam.engine.editor

import android.graphics.Point

import org.opencv.core.Mat
import org.opencv.core.MatOfByte
import org.opencv.imgcodecs.Imgcodecs

import pdf.scanner.editor.cam.base.image.getOverlay
import pdf.scanner.editor.cam.base.image.merge
import pdf.scanner.editor.cam.base.image.rotate
import pdf.scanner.editor.cam.base.image.warpPerspective
import pdf.scanner.editor.cam.base.model.overlay.OverlayEntity
import pdf.scanner.editor.cam.imaging.autoGammaCorrection
import pdf.scanner.editor.cam.imaging.cleanDocument
import pdf.scanner.editor.cam.imaging.eliminateShadows
import pdf.scanner.editor.cam.imaging.grayed
import pdf.scanner.editor.cam.imaging.increaseBrightness
import pdf.scanner.editor.cam.imaging.paperingBrightness
import pdf.scanner.editor.cam.imaging.removeShadows

interface EditorLayer {

    /**
     * No-op by default; only Overlay overrides it, to clear its entities.
     */
    fun dispose() {}

    operator fun invoke(input: Mat?): Mat?

    @JvmInline
    value class Crop(
        val points: List<Point>?,
    ) : EditorLayer {
        override fun invoke(input: Mat?): Mat? {
            // Only an exact four-corner quad is warped, so a null list, or one with 3 or 5 points,
            // gives null. Android's integer points are converted to OpenCV double points.
            if (input != null && points != null && points.size == 4) {
                return input.warpPerspective(
                    points.map { org.opencv.core.Point(it.x.toDouble(), it.y.toDouble()) }
                )
            }
            return null
        }
    }

    @JvmInline
    value class Enhance(
        val enhance: GraphEnhance,
    ) : EditorLayer {
        override fun invoke(input: Mat?): Mat? {
            if (input == null) return null
            return when (enhance) {
                // ORIGINAL gives null, the same result as a null input.
                GraphEnhance.ORIGINAL -> null
                GraphEnhance.BRIGHTNESS -> input.increaseBrightness()
                GraphEnhance.MAGIC -> input.eliminateShadows()
                GraphEnhance.CLEAN -> input.cleanDocument()
                GraphEnhance.PAPER -> input.paperingBrightness()
                GraphEnhance.GRAYED -> input.grayed()
                GraphEnhance.GAMMA -> input.autoGammaCorrection()
                GraphEnhance.SHADOWS -> input.removeShadows()
            }
        }
    }

    @JvmInline
    value class Original(
        val origin: ByteArray,
    ) : EditorLayer {
        // Decodes the stored image bytes; the incoming mat is not used.
        override fun invoke(input: Mat?): Mat? {
            val mob = MatOfByte(*origin)
            val mat = Imgcodecs.imdecode(mob, 4)
            // The temporary byte mat is released once decoding is done.
            mob.release()
            return mat!!
        }
    }

    /**
     * LinkedHashMap keeps ids in insertion order, so getOverlay receives entities in the order
     * they were first added. Re-adding an existing id keeps its slot.
     */
    @JvmInline
    value class Overlay(
        private val map: MutableMap<String, OverlayEntity> = LinkedHashMap(),
    ) : EditorLayer {

        fun isEmpty(): Boolean = map.isEmpty()

        override fun invoke(input: Mat?): Mat? {
            if (input != null && map.isNotEmpty()) {
                val overlay = input.getOverlay(map.values)
                // Only the overlay mat is released here; the input mat is not released by this
                // layer.
                val mat = merge(overlay, input)
                overlay.release()
                return mat
            }
            return null
        }

        fun add(editor: OverlayEntity) {
            // An entity with an id already present replaces the earlier one instead of adding a
            // duplicate.
            map[editor.id] = editor
        }

        operator fun get(id: String): OverlayEntity? = map[id]

        /**
         * After this, isEmpty is true and invoke returns null until entities are added again.
         */
        override fun dispose() {
            map.clear()
        }
    }

    @JvmInline
    value class Rotation(
        val angle: Int,
    ) : EditorLayer {
        /**
         * Zero means no rotation and yields null; any other angle is passed unchanged to rotate.
         */
        override fun invoke(input: Mat?): Mat? =
            if (angle != 0 && input != null) input.rotate(angle) else null
    }
}
