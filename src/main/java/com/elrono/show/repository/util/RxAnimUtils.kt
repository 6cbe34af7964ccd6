/*
 * Ties an animation to an Rx timer so that disposing the subscription cancels the animation.
 * provide starts the animation at once, but the Single it returns only starts its timer when
 * subscribed. provideDisposable subscribes right away and returns the handle, and leaves starting
 * the animator to the caller.
 */
package com.elrono.show.repository.util

import android.animation.Animator
import android.view.ViewPropertyAnimator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxAnimUtils {

    fun provide(animator: ViewPropertyAnimator, duration: Long, timeUnit: TimeUnit): Single<Long> {
        val disposable = Single.timer(duration, timeUnit)
            .observeOn(Schedulers.computation())
            .subscribeOn(Schedulers.computation())
            .unsubscribeOn(AndroidSchedulers.mainThread())
            .doOnDispose {
                // Runs only on dispose; if the timer fires first, the animation is left to finish
                // on its own.
                animator.cancel()
            }

        animator.start()

        return disposable
    }

    fun provideDisposable(animator: Animator, duration: Int, timeUnit: TimeUnit): Disposable {
        val disposable = Observable.timer(duration.toLong(), timeUnit)
            .observeOn(Schedulers.computation())
            .subscribeOn(Schedulers.computation())
            .take(1)
            .unsubscribeOn(AndroidSchedulers.mainThread())
            .doOnDispose {
                animator.cancel()
            }.subscribe({}, {})

        return disposable
    }
}
