/*
 * Base MaybeObserver tied to a LifecycleOwner, with the same lifecycle handling as the Completable
 * variant. It registers for the owner's onDestroy and disposes itself there, or at construction if
 * the owner is already destroyed. The upstream Disposable is stored once through
 * EndConsumerHelper. onStart fires only after a successful set.
 */
package com.elrono.show.repository.util.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.MaybeObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.util.EndConsumerHelper
import java.util.concurrent.atomic.AtomicReference

abstract class LifecycleMaybeObserver<T>(
    private val lifecycleOwner: LifecycleOwner,
) : MaybeObserver<T>, Disposable {

    private val upstream = AtomicReference<Disposable>()
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            // The guard skips a second dispose and a second removeObserver.
            if (!isDisposed) dispose()
        }
    }

    init {
        if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        } else {
            dispose()
        }
    }

    override fun onSubscribe(d: Disposable) {
        // Disposing here marks upstream DISPOSED, so setOnce then disposes d and returns false.
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            dispose()
        }
        // A repeated onSubscribe disposes the new Disposable and reports a double subscription
        // instead of replacing the first.
        if (EndConsumerHelper.setOnce(upstream, d, javaClass)) {
            onStart()
        }
    }

    /**
     * False until dispose runs, even before any subscription.
     */
    override fun isDisposed(): Boolean = upstream.get() == DisposableHelper.DISPOSED

    final override fun dispose() {
        // The lifecycle observer is removed so the owner no longer holds this subscriber.
        DisposableHelper.dispose(upstream)
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }

    protected open fun onStart() = Unit
}
