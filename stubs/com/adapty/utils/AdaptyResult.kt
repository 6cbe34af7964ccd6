// Stand-in for the Adapty billing SDK's results and callbacks (com.adapty.utils; the SDK is not served).
package com.adapty.utils

import com.adapty.errors.AdaptyError

sealed class AdaptyResult<out T> {
    class Success<T>(val value: T) : AdaptyResult<T>()
    class Error(val error: AdaptyError) : AdaptyResult<Nothing>()
}

fun interface ResultCallback<T> {
    fun onResult(result: T)
}

fun interface ErrorCallback {
    fun onResult(error: AdaptyError?)
}
