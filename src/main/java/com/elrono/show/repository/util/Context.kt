/*
 * Reads device facts from an Android Context: screen density, boolean resource flags for layout
 * direction and tablet size, whether an input method is active, and a two-letter country code. The
 * dp helpers scale a value by density, either on a given Context or on
 * BaseApplication.applicationContext.
 */
package com.elrono.show.repository.util

import android.content.Context
import android.telephony.TelephonyManager
import android.view.inputmethod.InputMethodManager
import com.elrono.show.repository.util.base.BaseApplication
import java.util.Locale

val Context.density get() = resources.displayMetrics.density!!
/**
 * The same as density, for callers that use the getter's name; the JVM name keeps it apart from
 * that getter.
 */
@JvmName("densityOf")
fun Context.getDensity() = density

val Context.isRTL get() = this.resources.getBoolean(R.bool.isRTL)!!
/**
 * Always the negation of isTablet, read from the same boolean resource.
 */
val Context.isSmartphone get() = !this.resources.getBoolean(R.bool.isTablet)!!
val Context.isTablet get() = this.resources.getBoolean(R.bool.isTablet)!!

/**
 * Gives false when the input method service is missing or is not an InputMethodManager, or when
 * the call throws.
 */
val Context.isKeyboardVisible get() = try { (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.isActive ?: false } catch (e: Exception) { false }
val Context.userCountry get(): String? = try {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val simCountry: String? = tm.simCountryIso
    when {
        // A two-letter SIM code is used first. Otherwise the network code is tried, but only on
        // non-CDMA phones. The result is null when neither fits or when anything throws.
        simCountry != null && simCountry.length == 2 -> simCountry.lowercase(Locale.US) // SIM country code is available
        tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA -> {
            val networkCountry: String? = tm.networkCountryIso
            when {
                networkCountry != null && networkCountry.length == 2 -> networkCountry.lowercase(Locale.US) // network country code is available
                else -> null
            }
        }
        else -> null
    }
} catch (e: Exception) { null }

fun Context.dp(value: Float) = value * density

// Application Context
fun dp(dp: Float) = BaseApplication.applicationContext.dp(dp)
/**
 * Truncates the scaled value: at density 1.5, an input of 5 becomes 7.5 and then 7.
 */
fun dp(dp: Int) = BaseApplication.applicationContext.dp(dp.toFloat()).toInt()

// Application Context properties
val Int.dp get() = BaseApplication.applicationContext.dp(toFloat()).toInt()
val Float.dp get() = BaseApplication.applicationContext.dp(this)
