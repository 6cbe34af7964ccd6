/*
 * Wraps one SharedPreferences key that holds a T, with a fallback default. The value getter
 * rereads storage on each call and returns defaultValue when the key is absent. The setter updates
 * the inherited storedProperty cache and writes the key.
 */
package com.elrono.show.repository.util.pref

import android.content.SharedPreferences

open class DefaultValuePreference<T>(
        private val sharedPreferences: SharedPreferences,
        private val observeKey: String,
        private val defaultValue:T)
    :CoroutinesPreferenceObserver<T>(sharedPreferences, observeKey, defaultValue){

    var value: T
        get() {
            return sharedPreferences.all[observeKey]?.let{
                it as T
            }?:defaultValue
        }
        set(value) {
            storedProperty = value
            val editor = sharedPreferences.edit()
            // A null value removes the key. Only Int, Long, String, Boolean and Float values are
            // written, and any other type leaves storage unchanged.
            when {
                value == null -> editor.remove(observeKey).apply()
                value is Int -> editor.putInt(observeKey, value).apply()
                value is Long -> editor.putLong(observeKey, value).apply()
                value is String -> editor.putString(observeKey, value).apply()
                value is Boolean -> editor.putBoolean(observeKey, value).apply()
                value is Float -> editor.putFloat(observeKey, value).apply()
            }
        }
 init {
        storedProperty = sharedPreferences.all[observeKey]?.let {
            it as T
        } ?: defaultValue

    }
}
