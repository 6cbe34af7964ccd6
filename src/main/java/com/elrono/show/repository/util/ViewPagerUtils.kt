/*
 * Exposes the pager's selected page as a stream; the subject is seeded with the current item, so
 * each subscriber first gets the present page, then every later selection.
 */
package com.elrono.show.repository.util

import androidx.viewpager.widget.ViewPager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

fun ViewPager.currentPageObservable(): Observable<Int> {
    val pageSubject = BehaviorSubject.create<Int>()

    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) { }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

        override fun onPageSelected(position: Int) {
            pageSubject.onNext(position)
        }
    })

    pageSubject.onNext(currentItem)
    return pageSubject
}
