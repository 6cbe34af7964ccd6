/*
 * Adds combineLatest overloads for RxJava Flowables that pack the latest value of each source into
 * a Pair, Triple or Quadruple instead of taking a combiner function. Each one waits until every
 * source has emitted once, then emits a new tuple whenever any source emits.
 */
package com.elrono.show.repository.util

import io.reactivex.rxjava3.annotations.BackpressureKind
import io.reactivex.rxjava3.annotations.BackpressureSupport
import io.reactivex.rxjava3.annotations.CheckReturnValue
import io.reactivex.rxjava3.annotations.SchedulerSupport
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.kotlin.Flowables

@BackpressureSupport(BackpressureKind.FULL)
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T1, T2> Flowables.combineLatest(source1: Flowable<T1>, source2: Flowable<T2>): Flowable<Pair<T1,T2>> = Flowable.combineLatest(source1, source2) { t1, t2 -> Pair(t1, t2) }
@BackpressureSupport(BackpressureKind.FULL)
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T1, T2, T3> Flowables.combineLatest(source1: Flowable<T1>, source2: Flowable<T2>, source3: Flowable<T3>): Flowable<Triple<T1,T2,T3>> = Flowable.combineLatest(source1, source2, source3) { t1, t2, t3 -> Triple(t1, t2, t3) }
/**
 * Passes the Quadruple constructor itself as the combiner, so its arguments follow source order.
 */
@BackpressureSupport(BackpressureKind.FULL)
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T1, T2, T3, T4> Flowables.combineLatest(source1: Flowable<T1>, source2: Flowable<T2>, source3: Flowable<T3>, source4: Flowable<T4>): Flowable<Quadruple<T1,T2,T3,T4>> = Flowable.combineLatest(source1, source2, source3, source4, ::Quadruple)

/**
 * In this extension form, the receiver fills the first slot of the Quadruple, ahead of the three
 * arguments.
 */
@BackpressureSupport(BackpressureKind.FULL)
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun<T,R,U,Z> Flowable<T>.combineLatest(flowable1: Flowable<R>, flowable2 : Flowable<U>, flowable3 : Flowable<Z>): Flowable<Quadruple<T,R,U,Z>> = Flowable.combineLatest(this,flowable1, flowable2, flowable3, ::Quadruple)
