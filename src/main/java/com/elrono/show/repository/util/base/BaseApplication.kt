/*
 * Base Application that publishes the app context and a main-looper Handler through companion
 * statics, and marks app start around onCreate with Sentry's AppStartMetrics. It also installs a
 * default uncaught-exception handler. That handler drops GMS "Results have already been set"
 * throwables from threads other than the one that ran onCreate, and passes other throwables to the
 * handler that was installed before it, when there was one.
 */
package com.elrono.show.repository.util.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import io.sentry.android.core.performance.AppStartMetrics

open class BaseApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var applicationContext: Context
        lateinit var applicationHandler: Handler

        /**
         * Holds the id of the thread that ran onCreate; isGMSException never filters throwables
         * raised on that thread.
         */
        private var mMainThreadId: Long = 1

        /**
         * True only once onCreate has assigned applicationContext; reading the property earlier
         * throws UninitializedPropertyAccessException.
         */
        fun isReady() = this::applicationContext.isInitialized
    }

    override fun onCreate() {
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        Companion.applicationContext = this
        applicationHandler = Handler(mainLooper)
        handleGMSException()
        AppStartMetrics.onApplicationPostCreate(this)
    }

    // Swallows the known GMS "Results have already been set" crash on background threads.
    private fun handleGMSException() {
        // Captured before replacement so the new handler can delegate to it.
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        mMainThreadId = Thread.currentThread().id
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (!isGMSException(thread, throwable) && defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable)
            }
        }
    }

    private fun isGMSException(thread: Thread, ex: Throwable?): Boolean {
        return if (ex == null || thread.id == mMainThreadId || ex.stackTrace.isEmpty()) {
            false
        } else {
            // Only the top stack frame is checked, so a throwable whose first frame is in
            // com.google.android.gms and whose message contains the text is dropped.
            val cause = ex.stackTrace[0].toString()
            cause.contains("com.google.android.gms") && ex.message != null && ex.message!!
                .contains(
                    "Results have already been set"
                )
        }
    }
}
