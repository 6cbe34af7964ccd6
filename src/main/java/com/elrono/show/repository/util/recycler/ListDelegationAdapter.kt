/*
 * Routes every RecyclerView callback for a list to one of a fixed set of delegates.
 * getItemViewType returns the index of the first delegate that accepts a position, and
 * RecyclerView hands that index back as viewType and itemViewType, so creation, binding and the
 * recycle and attach callbacks reach the same delegate. setItems has to come before any view type
 * or bind is asked for.
 */
package com.elrono.show.repository.util.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the items, each row by the first delegate that takes its position; the view type is that
 * delegate's index.
 */
open class ListDelegationAdapter<T : List<*>>(vararg delegates: AdapterDelegate<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegates = delegates.toList()

    /**
     * Null until setItems is called; getItemCount reports 0 until then.
     */
    private var items: T? = null

    fun setItems(items: T) {
        // Nothing is notified here, so RecyclerView shows the new items only once the adapter is
        // told they changed.
        this.items = items
    }

    override fun getItemCount() = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // Order decides ties: if delegates A and B both accept position 3, it gets type 0 and is
        // handled by A.
        val index = delegates.indexOfFirst { it.isForViewType(items!!, position) }
        check(index != -1) { "No delegate for the item at $position" }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegates[viewType].onCreateViewHolder(parent)

    /**
     * Binding without payloads passes a fresh empty list, which delegates read as a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegates[holder.itemViewType].onBindViewHolder(items!!, position, holder, mutableListOf())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
        delegates[holder.itemViewType].onBindViewHolder(items!!, position, holder, payloads)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = delegates[holder.itemViewType].onViewRecycled(holder)

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) =
        delegates[holder.itemViewType].onFailedToRecycleView(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) =
        delegates[holder.itemViewType].onViewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) =
        delegates[holder.itemViewType].onViewDetachedFromWindow(holder)
}
