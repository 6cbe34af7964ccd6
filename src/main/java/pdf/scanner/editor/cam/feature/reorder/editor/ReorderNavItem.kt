/*
 * Serializable navigation routes for reordering: a pick-up route and one carrying a PDF entity id.
 */
package pdf.scanner.editor.cam.feature.reorder.editor

import kotlinx.serialization.Serializable

internal sealed interface ReorderNavItem {

    @Serializable
    data object PickUp : ReorderNavItem

    @Serializable
    data class Reorder(val pdfEntityId: Long)

}
