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
                // Sends the in-memory copy rather than rereading storage; changes to other keys
                // are ignored.
                trySend(storedProperty)
            }
        }
        // Emits the current value first, so a new collector gets a value before any change
        // happens.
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
