package com.elrono.show.repository.util.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** If you need use for multi view type in combine with ListAdapter **/
class DslViewBindingListAdapterDelegate<I : T, T, V : ViewBinding>(
    private val binding: (LayoutInflater, ViewGroup) -> V,
    private val on: (item: T, items: List<T>, position: Int) -> Boolean,
    private val initializerBlock: AdapterDelegateViewBindingViewHolder<I, V>.() -> Unit,
    private val layoutInflater: (ViewGroup) -> LayoutInflater
) : AbsListItemAdapterDelegate<I, T, AdapterDelegateViewBindingViewHolder<I, V>>() {
    /**
     * The predicate decides which delegate handles an item; the DSL default matches by item type.
     */
    override fun isForViewType(item: T, items: MutableList<T>, position: Int) = on(item, items, position)
    /**
     * The binding factory receives the inflater obtained from the parent, with the parent as
     * container.
     */
    override fun onCreateViewHolder(parent: ViewGroup): AdapterDelegateViewBindingViewHolder<I, V> {
        // Get layout inflater for parent view
        // Initialize binding with layout inflater
        return AdapterDelegateViewBindingViewHolder<I, V>(binding(layoutInflater.invoke(parent), parent))
                .apply {
                    // Run initialization block for binding view holder
                    initializerBlock()
                }
    }

    /**
     * The item is assigned before the bind block, so that block sees the current item.
     */
    override fun onBindViewHolder(item: I, holder: AdapterDelegateViewBindingViewHolder<I, V>, payloads: MutableList<Any>) {
        // Call this cause cache or adapter's item passed to view holder
        holder._item = item
        // Run bind block for view holder
        holder._bind?.invoke(payloads)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Run recycle block for view holder
        (holder as AdapterDelegateViewBindingViewHolder<I, V>)._onViewRecycled?.invoke()
    }

    /**
     * Returning true forces recycling despite transient state; a null block keeps the default
     * behaviour.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) = when (val block = (holder as AdapterDelegateViewBindingViewHolder<I, V>)._onFailedToRecycleView) {
        // Check if failed to recycle block is null call super
        // else call and return
        null -> super.onFailedToRecycleView(holder)
        else -> block()
    }

    /**
     * Attach and detach blocks are optional, and nothing runs if they are unset.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // Run attach block for view holder
        (holder as AdapterDelegateViewBindingViewHolder<I, V>)._onViewAttachedToWindow?.invoke()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // Run detach block for view holder
        (holder as AdapterDelegateViewBindingViewHolder<I, V>)._onViewDetachedFromWindow?.invoke()
    }
}
