/*
 * Defers work until a view has been laid out with a nonzero width and height, through a callback
 * or an Rx stream.
 */
package com.elrono.show.repository.util

import android.util.Size
import android.view.View
import android.view.ViewTreeObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

fun <T : View> T.afterMeasured(f: T.() -> Unit) {
    // If the tree observer is no longer alive, no listener is added and f never runs.
    if (viewTreeObserver.isAlive) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (measuredWidth > 0 && measuredHeight > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    f()
                }
            }
        })
    }
}

fun View.afterMeasured(): Observable<Size> {
    // A PublishSubject does not replay, so subscribe before the first layout pass with a nonzero
    // size; the size is emitted once and the stream never completes.
    val measureSubject = PublishSubject.create<Size>()

    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                measureSubject.onNext(Size(measuredWidth, measuredHeight))
            }
        }
    })

    return measureSubject
}
