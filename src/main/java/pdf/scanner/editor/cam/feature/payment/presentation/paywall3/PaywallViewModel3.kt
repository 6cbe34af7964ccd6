/*
 * Hilt-injected view model for the third paywall. It passes its three dependencies straight to
 * `SubscriptionViewModel` and adds no behaviour of its own, so all purchase and loading logic
 * comes from that parent.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall3

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.domain.StringResources

@HiltViewModel
class PaywallViewModel3 @Inject constructor(
    purchaseService: PurchaseService,
    analyticsService: AnalyticsService,
    resourceProvider: StringResources
) : SubscriptionViewModel(
    purchaseService,
    analyticsService,
    resourceProvider
) {
}
