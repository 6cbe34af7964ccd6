/*
 * A closed set of serializable variants: the argument-free ones are singletons, while page-level
 * ones carry a page id, plus a uri string for overlay images.
 */
package pdf.scanner.editor.cam.feature.modify.presentation

import kotlinx.serialization.Serializable
import pdf.scanner.editor.cam.base.model.BaseEffect

sealed interface ModifyNavItem {

    @Serializable
    data object Scan : ModifyNavItem

    @Serializable
    data object Main : ModifyNavItem

    @Serializable
    class CropPage(val pageId: Int): ModifyNavItem, BaseEffect

    @Serializable
    data object Reorder : ModifyNavItem

    @Serializable
    data object OcrDocument : ModifyNavItem


    @Serializable
    data object OcrLanguage : ModifyNavItem


    @Serializable
    class AddOverlayText(val pageId: Int) : ModifyNavItem

    @Serializable
    class AddOverlayImage(val pageId: Int, val uri: String) : ModifyNavItem
}
