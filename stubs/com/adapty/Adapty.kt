// Stand-in for the Adapty billing SDK entry point (com.adapty.Adapty; the SDK is not served). It keeps the profile of the identified user
// (its parameters and attribution are stored) and answers UNPAID: the profile has no access level, restoring finds no purchase, and a
// purchase fails with BILLING_UNAVAILABLE as the store does on a device without a paid store account. Each placement's paywall offers the
// subscriptions of a fixed catalogue with their prices; nothing here can make a user paid.
package com.adapty

import android.app.Activity
import android.content.Context
import com.adapty.errors.AdaptyError
import com.adapty.errors.AdaptyErrorCode
import com.adapty.models.AdaptyAttributionSource
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyPeriodUnit
import com.adapty.models.AdaptyProductDiscountPhase
import com.adapty.models.AdaptyProductSubscriptionDetails
import com.adapty.models.AdaptyProductSubscriptionPeriod
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyProfileParameters
import com.adapty.models.AdaptyPurchasedInfo
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ErrorCallback
import com.adapty.utils.ResultCallback
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.UUID

object Adapty {
    private var activated = false
    private var profile = newProfile(null)
    private val attributions = LinkedHashMap<AdaptyAttributionSource, Any>()

    private fun newProfile(customerUserId: String?) =
        AdaptyProfile(UUID.randomUUID().toString(), customerUserId, emptyMap(), emptyMap())

    @Synchronized
    fun activate(
        context: Context,
        appKey: String,
        observerMode: Boolean = false,
        customerUserId: String? = null,
    ) {
        activated = true
        if (customerUserId != null && customerUserId != profile.customerUserId) profile = newProfile(customerUserId)
    }

    private fun notActivated() = AdaptyError(AdaptyErrorCode.ADAPTY_NOT_INITIALIZED, "Adapty was not initialized")

    @Synchronized
    fun identify(customerUserId: String, callback: ErrorCallback) {
        if (!activated) return callback.onResult(notActivated())
        if (customerUserId != profile.customerUserId) profile = newProfile(customerUserId)
        callback.onResult(null)
    }

    @Synchronized
    fun getProfile(callback: ResultCallback<AdaptyResult<AdaptyProfile>>) {
        if (!activated) return callback.onResult(AdaptyResult.Error(notActivated()))
        callback.onResult(AdaptyResult.Success(profile))
    }

    @Synchronized
    fun updateProfile(params: AdaptyProfileParameters, callback: ErrorCallback) {
        if (!activated) return callback.onResult(notActivated())
        profile = AdaptyProfile(
            profile.profileId, profile.customerUserId, profile.accessLevels,
            profile.customAttributes + params.values + params.customAttributes,
        )
        callback.onResult(null)
    }

    @Synchronized
    fun updateAttribution(
        attribution: Any,
        source: AdaptyAttributionSource,
        networkUserId: String? = null,
        callback: ErrorCallback,
    ) {
        if (!activated) return callback.onResult(notActivated())
        attributions[source] = attribution
        callback.onResult(null)
    }

    /** The store holds no purchase for this user, so the profile comes back as it is: without access levels. */
    @Synchronized
    fun restorePurchases(callback: ResultCallback<AdaptyResult<AdaptyProfile>>) {
        if (!activated) return callback.onResult(AdaptyResult.Error(notActivated()))
        callback.onResult(AdaptyResult.Success(profile))
    }

    @Synchronized
    fun getPaywall(
        placementId: String,
        locale: String? = null,
        callback: ResultCallback<AdaptyResult<AdaptyPaywall>>,
    ) {
        if (!activated) return callback.onResult(AdaptyResult.Error(notActivated()))
        callback.onResult(
            AdaptyResult.Success(AdaptyPaywall(placementId, placementId, "default", catalogue(placementId)))
        )
    }

    fun getPaywallProducts(
        paywall: AdaptyPaywall,
        callback: ResultCallback<AdaptyResult<List<AdaptyPaywallProduct>>>,
    ) {
        if (!activated) return callback.onResult(AdaptyResult.Error(notActivated()))
        callback.onResult(AdaptyResult.Success(paywall.products))
    }

    fun logShowPaywall(paywall: AdaptyPaywall, callback: ErrorCallback? = null) {
        callback?.onResult(if (activated) null else notActivated())
    }

    /** Without a paid store account on the device the store refuses every purchase. */
    fun makePurchase(
        activity: Activity,
        product: AdaptyPaywallProduct,
        callback: ResultCallback<AdaptyResult<AdaptyPurchasedInfo>>,
    ) {
        if (!activated) return callback.onResult(AdaptyResult.Error(notActivated()))
        callback.onResult(
            AdaptyResult.Error(
                AdaptyError(
                    AdaptyErrorCode.BILLING_UNAVAILABLE,
                    "Billing is unavailable: no store account on this device can pay for ${product.vendorProductId}",
                )
            )
        )
    }

    // ---- catalogue: the offer placement sells the yearly plan, every other placement the weekly one, both with a 3-day free trial ----

    private fun catalogue(placementId: String): List<AdaptyPaywallProduct> =
        if (placementId == "offer_placement") listOf(product("premium_yearly", "29.99", AdaptyPeriodUnit.YEAR, placementId))
        else listOf(product("premium_weekly", "4.99", AdaptyPeriodUnit.WEEK, placementId))

    private fun price(amount: String): AdaptyPaywallProduct.Price {
        val currency = Currency.getInstance("USD")
        val format = NumberFormat.getCurrencyInstance(Locale.US).apply { this.currency = currency }
        val value = BigDecimal(amount)
        return AdaptyPaywallProduct.Price(value, format.format(value), currency.currencyCode, currency.getSymbol(Locale.US))
    }

    private fun period(unit: AdaptyPeriodUnit, count: Int): String {
        val name = unit.name.lowercase()
        return if (count == 1) "1 $name" else "$count ${name}s"
    }

    private fun product(id: String, amount: String, unit: AdaptyPeriodUnit, paywallName: String): AdaptyPaywallProduct {
        val trial = AdaptyProductDiscountPhase(
            price = price("0.00"),
            numberOfPeriods = 1,
            paymentMode = AdaptyProductDiscountPhase.PaymentMode.FREE_TRIAL,
            subscriptionPeriod = AdaptyProductSubscriptionPeriod(AdaptyPeriodUnit.DAY, 3),
            localizedSubscriptionPeriod = period(AdaptyPeriodUnit.DAY, 3),
        )
        return AdaptyPaywallProduct(
            vendorProductId = id,
            localizedTitle = "Premium",
            localizedDescription = "All features, billed every ${unit.name.lowercase()}",
            paywallName = paywallName,
            price = price(amount),
            subscriptionDetails = AdaptyProductSubscriptionDetails(
                AdaptyProductSubscriptionPeriod(unit, 1), period(unit, 1), listOf(trial)
            ),
        )
    }
}
