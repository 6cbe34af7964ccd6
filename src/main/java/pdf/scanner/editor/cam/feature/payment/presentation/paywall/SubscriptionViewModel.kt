/*
 * Injectable view model that adds no behaviour of its own, passing the purchase and analytics
 * services straight to BaseSubscriptionViewModel.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall

import javax.inject.Inject
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService

class SubscriptionViewModel @Inject constructor(
    purchaseService: PurchaseService,
    analyticsService: AnalyticsService,
) : BaseSubscriptionViewModel(purchaseService, analyticsService)
