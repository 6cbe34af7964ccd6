// Stand-in for the Adapty billing SDK's models (com.adapty.models; the SDK is not served): profile with access levels, profile
// parameters, paywall, product with price and subscription period, purchase result, attribution source.
package com.adapty.models

import java.math.BigDecimal

/**
 * This profile has far fewer fields than the SDK's, which also lists subscriptions and
 * non-subscription purchases: here a profile holds only ids, access levels and custom attributes,
 * and each AccessLevel only an id, an active flag and a product id, with no expiry or renewal
 * data.
 */
class AdaptyProfile(
    val profileId: String,
    val customerUserId: String?,
    val accessLevels: Map<String, AccessLevel>,
    val customAttributes: Map<String, Any>,
) {
    class AccessLevel(
        val id: String,
        val isActive: Boolean,
        val vendorProductId: String,
    )
}

class AdaptyProfileParameters private constructor(val values: Map<String, String>, val customAttributes: Map<String, String>) {
    class Builder {
        private val values = LinkedHashMap<String, String>()
        private val customAttributes = LinkedHashMap<String, String>()

        fun withFirstName(firstName: String) = apply { values["first_name"] = firstName }
        fun withLastName(lastName: String) = apply { values["last_name"] = lastName }
        fun withEmail(email: String) = apply { values["email"] = email }
        fun withAmplitudeUserId(amplitudeUserId: String) = apply { values["amplitude_user_id"] = amplitudeUserId }
        fun withMixpanelUserId(mixpanelUserId: String) = apply { values["mixpanel_user_id"] = mixpanelUserId }
        fun withFirebaseAppInstanceId(firebaseAppInstanceId: String) =
            apply { values["firebase_app_instance_id"] = firebaseAppInstanceId }

        fun withCustomAttribute(key: String, value: String) = apply { customAttributes[key] = value }

        fun build() = AdaptyProfileParameters(values.toMap(), customAttributes.toMap())
    }
}

class AdaptyPaywall(
    val placementId: String,
    val name: String,
    val variationId: String,
    internal val products: List<AdaptyPaywallProduct>,
)

class AdaptyPaywallProduct(
    val vendorProductId: String,
    val localizedTitle: String,
    val localizedDescription: String,
    val paywallName: String,
    val price: Price,
    val subscriptionDetails: AdaptyProductSubscriptionDetails?,
) {
    class Price(
        val amount: BigDecimal,
        val localizedString: String,
        val currencyCode: String,
        val currencySymbol: String,
    )
}

class AdaptyProductSubscriptionDetails(
    val subscriptionPeriod: AdaptyProductSubscriptionPeriod,
    val localizedSubscriptionPeriod: String,
    val introductoryOfferPhases: List<AdaptyProductDiscountPhase>,
)

class AdaptyProductSubscriptionPeriod(
    val unit: AdaptyPeriodUnit,
    val numberOfUnits: Int,
)

enum class AdaptyPeriodUnit { DAY, WEEK, MONTH, YEAR }

class AdaptyProductDiscountPhase(
    val price: AdaptyPaywallProduct.Price,
    val numberOfPeriods: Int,
    val paymentMode: PaymentMode,
    val subscriptionPeriod: AdaptyProductSubscriptionPeriod,
    val localizedSubscriptionPeriod: String,
) {
    enum class PaymentMode { FREE_TRIAL, PAY_AS_YOU_GO, PAY_UPFRONT, UNKNOWN }
}

class AdaptyPurchasedInfo(
    val profile: AdaptyProfile,
)

enum class AdaptyAttributionSource { ADJUST, APPSFLYER, BRANCH, CUSTOM }
