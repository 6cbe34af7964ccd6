package com.elrono.show.repository.util.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Handles one kind of row of a ListDelegationAdapter: says whether a position is its kind, then
 * creates and binds that row's holder.
 */
abstract class AdapterDelegate<T> {

    abstract fun isForViewType(items: T, position: Int): Boolean

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(items: T, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>)

    open fun onViewRecycled(holder: RecyclerView.ViewHolder) {}

    /**
     * false lets RecyclerView drop a view that still has transient state.
     */
    open fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean = false

    open fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}

    open fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}
}

/**
 * A delegate over a list whose rows of type I it handles, given one item at a time.
 */
abstract class AbsListItemAdapterDelegate<I : T, T, VH : RecyclerView.ViewHolder> : AdapterDelegate<List<T>>() {

    final override fun isForViewType(items: List<T>, position: Int): Boolean =
        isForViewType(items[position], items as MutableList<T>, position)

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(items: List<T>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) =
        onBindViewHolder(items[position] as I, holder as VH, payloads)

    protected abstract fun isForViewType(item: T, items: MutableList<T>, position: Int): Boolean

    abstract override fun onCreateViewHolder(parent: ViewGroup): VH

    protected abstract fun onBindViewHolder(item: I, holder: VH, payloads: MutableList<Any>)
}
