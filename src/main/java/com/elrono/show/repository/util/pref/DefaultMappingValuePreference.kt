/*
 * Wraps one SharedPreferences key that is stored as R while callers use T: mapper turns T into R
 * for writing, and mapperInverse turns R back into T for reading. The inherited storedProperty
 * caches the R form. The init block fills it from storage, the value setter replaces it and writes
 * the key, the getter only converts the cache, and mapFlow converts each value the inherited flow
 * emits.
 */
package com.elrono.show.repository.util.pref

import android.content.SharedPreferences
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

open class DefaultMappingValuePreference<T,R>(private val sharedPreferences: SharedPreferences,
                                              private val observeKey: String,
                                              private val mapper: Mapper<T, R>,
                                              private val mapperInverse: Mapper<R, T>,
                                              private val defaultValue:T)
    : CoroutinesPreferenceObserver<R>(sharedPreferences, observeKey, mapper.apply(defaultValue)) {

    @OptIn(ExperimentalCoroutinesApi::class)
    val mapFlow:Flow<T> get()=  flow.map { mapperInverse.apply(it) }



    init {
        storedProperty= sharedPreferences.all[observeKey]?.let {
            it as R
        } ?:mapper.apply(defaultValue)

    }

    var value: T
        get() = mapperInverse.apply( storedProperty)
        set(value) {
            storedProperty = mapper.apply(value)
            val tempValue =  mapper.apply(value)
            val editor = sharedPreferences.edit()
            // The null check is on the T value, so a null T removes the key. Otherwise the mapped
            // value's runtime type picks the put call, and a type not listed writes nothing.
            when {
                value == null -> editor.remove(observeKey).apply()
                tempValue is Int -> editor.putInt(observeKey, tempValue).apply()
                tempValue is Long -> editor.putLong(observeKey, tempValue).apply()
                tempValue is String -> editor.putString(observeKey, tempValue).apply()
                tempValue is Boolean -> editor.putBoolean(observeKey, tempValue).apply()
                tempValue is Float -> editor.putFloat(observeKey, tempValue).apply()
            }
        }
}
