/*
 * User inputs to the barcode screen; only Link carries data, the tapped link.
 */
package pdf.scanner.editor.cam.barcode.presentation

import pdf.scanner.editor.cam.base.model.BaseEvent

sealed interface BarcodeEvent : BaseEvent {

    data object Copy : BarcodeEvent

    data object Reset : BarcodeEvent

    data class Link(val link: String) : BarcodeEvent

    data object Action : BarcodeEvent
}
