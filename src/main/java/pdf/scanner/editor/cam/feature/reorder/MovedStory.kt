/*
 * Describes a swap or move between two pages as a BaseEffect, keeping each PageId together with
 * its position.
 */
package pdf.scanner.editor.cam.feature.reorder

import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.feature.common.data.PageId

data class MovedStory(val first: MoveObject<PageId>, val second: MoveObject<PageId>) : BaseEffect {
    override fun toString(): String {
        // Only the positions are printed, so two pages at 0 and 3 read "0 : 3".
        return "${first.position} : ${second.position}"
    }
}
