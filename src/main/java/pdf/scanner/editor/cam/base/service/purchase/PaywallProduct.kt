/*
 * Wraps an Adapty paywall product and copies its display strings once, at construction: the
 * free-trial period, the subscription period and the localized price.
 */
package pdf.scanner.editor.cam.base.service.purchase

import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProductDiscountPhase

class PaywallProduct(
    adaptyProduct: AdaptyPaywallProduct
) {
    internal val adaptyProduct: AdaptyPaywallProduct
    val localizedTrialPeriod: String?
    val localizedSubscriptionPeriod: String?
    val localizedPrice: String

    init {
        this.adaptyProduct = adaptyProduct
        // This is the period of the first introductory phase whose payment mode is FREE_TRIAL. It
        // is null when there are no subscription details, no introductory phases or no free-trial
        // phase.
        localizedTrialPeriod =
            adaptyProduct.subscriptionDetails?.introductoryOfferPhases?.firstOrNull { it.paymentMode == AdaptyProductDiscountPhase.PaymentMode.FREE_TRIAL }?.localizedSubscriptionPeriod
        localizedSubscriptionPeriod =
            adaptyProduct.subscriptionDetails?.localizedSubscriptionPeriod
        localizedPrice = adaptyProduct.price.localizedString
    }
}
