package com.elrono.show.repository.util.pref

import android.content.SharedPreferences
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

@ExperimentalCoroutinesApi
open class CoroutinesPreferenceObserver<T>(private val sharedPreferences: SharedPreferences,
                                           private val observeKey: String, private val defaultValue: T) {


    protected var storedProperty: T = defaultValue

    @OptIn(ExperimentalCoroutinesApi::class)
    val flow: Flow<T> get() = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == observeKey) {
                // Rereads storage, so a change written by another instance or editor is sent too;
                // changes to other keys are ignored.
                @Suppress("UNCHECKED_CAST")
                storedProperty = sharedPreferences.all[observeKey]?.let { it as T } ?: defaultValue
                trySend(storedProperty)
            }
        }
        // Emits the current stored value first, so a new collector gets a value before any change
        // happens.
        @Suppress("UNCHECKED_CAST")
        storedProperty = sharedPreferences.all[observeKey]?.let { it as T } ?: defaultValue
        trySend(storedProperty)
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    fun hasInStorage(): Boolean {
        return sharedPreferences.contains(observeKey)
    }
}
