/*
 * Forwards each non-null broadcast Intent into a coroutine ProducerScope with trySend, which
 * returns at once instead of suspending when the channel cannot take it.
 */
package com.elrono.show.repository.util.coroutines

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.channels.ProducerScope

internal class ScopeBroadcastReceiver(
    private val scope: ProducerScope<Intent>,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let(scope::trySend)
    }
}
