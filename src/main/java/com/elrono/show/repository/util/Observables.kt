/*
 * Adds tuple-building helpers to RxJava Observables. withPrevious pairs each item with the one
 * before it, and the combineLatest overloads pack the latest values of two to four sources into a
 * Pair, Triple or Quadruple. withPrevious wraps each item in a one-element list, scans these into
 * [current, previous] lists, and skips the first list of size one, so items A, B, C give (B, A)
 * and then (C, B).
 */
package com.elrono.show.repository.util

import io.reactivex.rxjava3.annotations.CheckReturnValue
import io.reactivex.rxjava3.annotations.SchedulerSupport
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

// Emits pairs of (current, previous) items, starting from the second item
fun <T> Observable<T>.withPrevious(): Observable<Pair<T, T>> = this.map { listOf(it) }
        .scan { t1: List<T>?, t2: List<T>? -> listOf(t2?.first()!!, t1?.first()!!) }
        .skipWhile { it.size != 2 }
        .map { Pair(it.first(), it[1]) }

/**
 * Emits nothing until both sources have emitted once; after that, each emission from either source
 * yields a fresh Pair.
 */
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T1, T2> Observables.combineLatest(source1: Observable<T1>, source2: Observable<T2>): Observable<Pair<T1,T2>> = Observable.combineLatest(source1, source2) { t1, t2 -> Pair(t1, t2) }
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T1, T2, T3> Observables.combineLatest(source1: Observable<T1>, source2: Observable<T2>, source3: Observable<T3>): Observable<Triple<T1,T2,T3>> = Observable.combineLatest(source1, source2, source3) { t1, t2, t3 -> Triple(t1, t2, t3) }
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T1, T2, T3, T4> Observables.combineLatest(source1: Observable<T1>, source2: Observable<T2>, source3: Observable<T3>, source4: Observable<T4>): Observable<Quadruple<T1,T2,T3,T4>> = Observable.combineLatest(source1, source2, source3, source4, ::Quadruple)

/**
 * In the receiver-first forms, this Observable fills the first tuple slot, so a.combineLatest(b)
 * matches Observables.combineLatest(a, b).
 */
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T,R> Observable<T>.combineLatest(flowable: Observable<R>): Observable<Pair<T,R>> = Observable.combineLatest(this, flowable) { t1, t2 -> Pair(t1, t2) }
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T,R, U> Observable<T>.combineLatest(flowable1: Observable<R>, flowable2: Observable<U>): Observable<Triple<T,R,U>> = Observable.combineLatest(this, flowable1, flowable2) { t1, t2, t3 -> Triple(t1, t2, t3) }
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun<T,R,U,Z> Observable<T>.combineLatest(flowable1: Observable<R>, flowable2 : Observable<U>, observable3: Observable<Z>): Observable<Quadruple<T,R,U,Z>> = Observable.combineLatest(this,flowable1, flowable2, observable3, ::Quadruple)
