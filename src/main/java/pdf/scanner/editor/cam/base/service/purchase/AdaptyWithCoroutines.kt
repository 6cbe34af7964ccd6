/*
 * Turns callback-based Adapty SDK calls into suspend functions. Each one suspends the caller until
 * the SDK callback runs, then returns the callback's value or throws its error. Each wrapper keeps
 * a local flag so only the first callback run resumes the continuation, because resuming a
 * continuation twice throws. The purchase and paywall wrappers turn the two billing-unavailable
 * error codes into DeviceIsNotPreparedException, which wraps the SDK error. The functions use
 * suspendCoroutine, which cannot be cancelled: cancelling the caller does not stop the SDK call,
 * and the caller stays suspended until the callback fires.
 */
package pdf.scanner.editor.cam.base.service.purchase

import android.app.Activity
import com.adapty.Adapty
import com.adapty.errors.AdaptyError
import com.adapty.errors.AdaptyErrorCode
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyProfileParameters
import com.adapty.models.AdaptyPurchasedInfo
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ErrorCallback
import com.adapty.utils.ResultCallback
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The extension receiver is not used; the call goes to the static Adapty object. A null error
 * means success; a non-null error is thrown from this call.
 */
suspend fun Adapty.identifyEnhanced(userId: String) {
    suspendCoroutine<Unit> { cont ->

        var isAlreadyResumed = false
        Adapty.identify(userId, object : ErrorCallback {
            override fun onResult(error: AdaptyError?) {
                if (isAlreadyResumed) return
                isAlreadyResumed = true

                if (error != null) cont.resumeWithException(error)
                else cont.resume(Unit)
            }
        })
    }
}

/**
 * Returns the profile carried by a successful result, or throws the error from an
 * AdaptyResult.Error.
 */
suspend fun Adapty.restorePurchasesEnhanced(): AdaptyProfile {
    return suspendCoroutine { cont ->
        var isAlreadyResumed = false
        Adapty.restorePurchases(object : ResultCallback<AdaptyResult<AdaptyProfile>> {
            override fun onResult(result: AdaptyResult<AdaptyProfile>) {
                if (isAlreadyResumed) return
                isAlreadyResumed = true

                when (result) {
                    is AdaptyResult.Error -> cont.resumeWithException(result.error)
                    is AdaptyResult.Success -> cont.resume(result.value)
                }
            }
        })
    }
}

/**
 * Records that the given paywall was shown. It returns nothing and throws only when the SDK
 * reports an error.
 */
suspend fun Adapty.logShowPaywallEnhanced(paywall: AdaptyPaywall) {
    suspendCoroutine<Unit> { cont ->

        var isAlreadyResumed = false
        Adapty.logShowPaywall(paywall, object : ErrorCallback {
            override fun onResult(error: AdaptyError?) {
                if (isAlreadyResumed) return
                isAlreadyResumed = true

                if (error != null) cont.resumeWithException(error)
                else cont.resume(Unit)
            }
        })
    }
}

/**
 * Fetches the current profile with the same success-or-throw mapping used by
 * restorePurchasesEnhanced.
 */
suspend fun Adapty.getProfileEnhanced(): AdaptyProfile {
    return suspendCoroutine { cont ->
        var isAlreadyResumed = false
        Adapty.getProfile(object : ResultCallback<AdaptyResult<AdaptyProfile>> {
            override fun onResult(result: AdaptyResult<AdaptyProfile>) {
                if (isAlreadyResumed) return
                isAlreadyResumed = true

                when (result) {
                    is AdaptyResult.Error -> cont.resumeWithException(result.error)
                    is AdaptyResult.Success -> cont.resume(result.value)
                }
            }
        })
    }
}

/**
 * Sends the given parameters to the profile and suspends until the SDK confirms or returns an
 * error.
 */
suspend fun Adapty.updateProfileEnhanced(params: AdaptyProfileParameters) {
    suspendCoroutine<Unit> { cont ->
        var isAlreadyResumed = false
        Adapty.updateProfile(params, object : ErrorCallback {
            override fun onResult(error: AdaptyError?) {
                if (isAlreadyResumed) return
                isAlreadyResumed = true

                if (error != null) cont.resumeWithException(error)
                else cont.resume(Unit)
            }
        })
    }
}

/**
 * Starts a purchase from the given activity and returns the profile that comes back with the
 * purchase info.
 */
suspend fun Adapty.purchase(
    activity: Activity,
    product: AdaptyPaywallProduct,
): AdaptyProfile {
    return suspendCoroutine { cont ->
        var isAlreadyResumed = false
        Adapty.makePurchase(
            activity,
            product,
            callback = object : ResultCallback<AdaptyResult<AdaptyPurchasedInfo>> {
                override fun onResult(result: AdaptyResult<AdaptyPurchasedInfo>) {
                    // The flag check sits inside each branch, so a result that is neither Success
                    // nor Error leaves both the flag and the continuation untouched.
                    if (result is AdaptyResult.Success) {
                        if (isAlreadyResumed) return
                        isAlreadyResumed = true

                        // If either the purchase info or its profile is null, the call throws
                        // CancellationException instead of returning. Callers that treat
                        // cancellation specially will handle this case the same way.
                        val profile = result.value?.profile

                        if (profile != null) cont.resume(profile)
                        else cont.resumeWithException(CancellationException())
                    } else if (result is AdaptyResult.Error) {
                        if (isAlreadyResumed) return
                        isAlreadyResumed = true

                        val error = result.error
                        // Example: BILLING_UNAVAILABLE or BILLING_SERVICE_UNAVAILABLE becomes
                        // DeviceIsNotPreparedException with the AdaptyError as its cause. Any
                        // other code throws the AdaptyError unchanged.
                        if (error.adaptyErrorCode == AdaptyErrorCode.BILLING_SERVICE_UNAVAILABLE || error.adaptyErrorCode == AdaptyErrorCode.BILLING_UNAVAILABLE) cont.resumeWithException(
                            DeviceIsNotPreparedException(
                                error as Exception
                            )
                        )
                        else cont.resumeWithException(result.error)
                    }
                }
            })
    }
}

/**
 * Returns the product list exactly as the SDK gives it, with no filtering. An empty list is
 * returned as it is.
 */
suspend fun Adapty.getPaywallProductsEnhanced(paywall: AdaptyPaywall): List<AdaptyPaywallProduct> {
    return suspendCoroutine { cont ->
        var isAlreadyResumed = false

        Adapty.getPaywallProducts(
            paywall,
            object : ResultCallback<AdaptyResult<List<AdaptyPaywallProduct>>> {
                override fun onResult(result: AdaptyResult<List<AdaptyPaywallProduct>>) {
                    if (result is AdaptyResult.Success) {
                        if (isAlreadyResumed) return
                        isAlreadyResumed = true

                        val products = result.value
                        cont.resume(products)
                    } else if (result is AdaptyResult.Error) {
                        if (isAlreadyResumed) return
                        isAlreadyResumed = true

                        cont.resumeWithException(result.error)
                    }
                }
            })
    }
}

/**
 * Loads a paywall by its id. Billing errors are mapped the same way as in purchase, so callers can
 * catch DeviceIsNotPreparedException from both.
 */
suspend fun Adapty.getPaywallEnhanced(id: String): AdaptyPaywall {
    return suspendCoroutine { cont ->

        var isAlreadyResumed = false
        Adapty.getPaywall(
            id,
            callback = object : ResultCallback<AdaptyResult<AdaptyPaywall>> {
                override fun onResult(paywallResult: AdaptyResult<AdaptyPaywall>) {
                    if (paywallResult is AdaptyResult.Success) {
                        if (isAlreadyResumed) return
                        isAlreadyResumed = true

                        val paywall = paywallResult.value
                        cont.resume(paywall)
                    } else if (paywallResult is AdaptyResult.Error) {
                        if (isAlreadyResumed) return
                        isAlreadyResumed = true

                        val error = paywallResult.error

                        if (error.adaptyErrorCode == AdaptyErrorCode.BILLING_SERVICE_UNAVAILABLE || error.adaptyErrorCode == AdaptyErrorCode.BILLING_UNAVAILABLE)
                            cont.resumeWithException(
                                DeviceIsNotPreparedException(
                                    error as Exception
                                )
                            )
                        else cont.resumeWithException(error)
                    }
                }
            })
    }
}
