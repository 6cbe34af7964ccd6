package com.elrono.show.repository.util.recycler

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** If you need use for multi view type in combine with ListAdapter **/
class DslListAdapterDelegate<I : T, T>(
    @LayoutRes private val layout: Int,
    private val on: (item: T, items: List<T>, position: Int) -> Boolean,
    private val initializerBlock: AdapterDelegateViewHolder<I>.() -> Unit,
    private val layoutInflater: (ViewGroup, Int) -> View
) : AbsListItemAdapterDelegate<I, T, AdapterDelegateViewHolder<I>>() {
    /**
     * The predicate decides whether this delegate handles the item; the DSL default matches by
     * item type.
     */
    override fun isForViewType(item: T, items: MutableList<T>, position: Int) = on(item, items, position)
    /**
     * initializerBlock runs once per created holder and registers the callbacks used by later
     * binds and lifecycle events.
     */
    override fun onCreateViewHolder(parent: ViewGroup): AdapterDelegateViewHolder<I> {
        // Inflate view for parent
        // Initialize view
        return AdapterDelegateViewHolder<I>(layoutInflater(parent, layout))
                .apply {
                    // Run initialization block for view holder
                    initializerBlock()
                }
    }

    /**
     * The payloads list is passed through unchanged and is empty on a full bind.
     */
    override fun onBindViewHolder(item: I, holder: AdapterDelegateViewHolder<I>, payloads: MutableList<Any>) {
        // Call this cause cache or adapter's item passed to view holder
        holder._item = item
        // Run bind block for view holder
        holder._bind?.invoke(payloads)
    }

    /**
     * Assumes holders reaching this delegate were created by it; any other holder type throws
     * here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Run recycle block for view holder
        (holder as AdapterDelegateViewHolder<*>)._onViewRecycled?.invoke()
    }

    /**
     * Returning true makes RecyclerView recycle the view despite transient state; without a block,
     * the default behaviour applies.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) = when (val block = (holder as AdapterDelegateViewHolder<*>)._onFailedToRecycleView) {
        // Check if failed to recycle block is null call super
        // else call and return
        null -> super.onFailedToRecycleView(holder)
        else -> block()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // Run attach block for view holder
        (holder as AdapterDelegateViewHolder<*>)._onViewAttachedToWindow?.invoke()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // Run detach block for view holder
        (holder as AdapterDelegateViewHolder<*>)._onViewDetachedFromWindow?.invoke()
    }
}
