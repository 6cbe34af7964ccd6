/*
 * Records whether the user is subscribed and whether a free-trial offer is available.
 */
package pdf.scanner.editor.cam.base.service.purchase

data class PurchaseState(
    val isSubscribed: Boolean,
    val hasOfferFreeTrial: Boolean
)
