package com.elrono.show.repository.util

import android.os.Handler
import android.os.Looper

object AndroidUtilities {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posts the block to the main thread, to run after what is already queued there.
     */
    fun runOnUIThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
