/*
 * Describes overlays drawn on a page, each with an id and one of four types; Picture, Vector and
 * Text carry per-kind data but do not extend Overlay, and RASTER has no interface of its own.
 */
package pdf.scanner.editor.storage.types

import android.graphics.Path
import android.net.Uri

interface Overlay {
    val id: Int
    val type: Type

    enum class Type {
        PICTURE,
        RASTER,
        VECTOR,
        TEXT
    }

    interface Picture {
        val uri: Uri
    }

    interface Vector {
        val path: Path
        val thickness: Float
        val color: Int

        companion object {
            /**
             * Stroke thickness starts at 2 and is capped at 25.
             */
            const val DEFAULT_THICKNESS = 2.0f
            const val MAX_THICKNESS = 25.0f
        }
    }

    interface Text {
        enum class Mode {
            DISABLE, MODIFY, EDIT
        }

        val text: String
        val color: Int
        val fontSize: Float

        companion object {
            /**
             * Font sizes range from 5 to 123, with 25 as the default.
             */
            const val DEFAULT_FONT_SIZE = 25.0f
            const val MIN_FONT_SIZE = 5.0f
            const val MAX_FONT_SIZE = 123.0f

            const val MIN_TEXT_WIDTH = 125.0f
            const val MIN_TEXT_HEIGHT = 75.0f
        }
    }
}
