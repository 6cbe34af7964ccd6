// Stand-in for the Adapty billing SDK's errors (com.adapty.errors; the SDK is not served): the error a call reports and its code.
package com.adapty.errors

class AdaptyError(
    val adaptyErrorCode: AdaptyErrorCode,
    message: String,
    val originalError: Throwable? = null,
) : Exception(message, originalError)

enum class AdaptyErrorCode {
    UNKNOWN,
    ITEM_UNAVAILABLE,
    BILLING_SERVICE_UNAVAILABLE,
    BILLING_UNAVAILABLE,
    ADAPTY_NOT_INITIALIZED,
    WRONG_PARAMETER,
}
