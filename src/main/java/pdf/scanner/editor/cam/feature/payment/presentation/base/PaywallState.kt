/*
 * Describes what a paywall screen shows: the offered product, if any, plus loading,
 * purchase-in-progress and purchased flags.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.base

import pdf.scanner.editor.cam.base.service.purchase.PaywallProduct

interface PaywallState {
	val product: PaywallProduct?
	val isDataLoading: Boolean
	val isPurchaseInProgress: Boolean
	val isPurchased: Boolean
}
