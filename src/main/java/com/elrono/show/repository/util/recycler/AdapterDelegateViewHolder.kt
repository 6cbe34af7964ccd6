package com.elrono.show.repository.util.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The holder a layout delegate's DSL block configures: bind {} runs on every bind, with the row's
 * item in item. The _ fields are what the delegate reads and writes.
 */
open class AdapterDelegateViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    var _item: Any? = null
    var _bind: ((payloads: List<Any>) -> Unit)? = null
    var _onViewRecycled: (() -> Unit)? = null
    var _onFailedToRecycleView: (() -> Boolean)? = null
    var _onViewAttachedToWindow: (() -> Unit)? = null
    var _onViewDetachedFromWindow: (() -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    val item: T get() = _item as T

    fun bind(block: (payloads: List<Any>) -> Unit) {
        _bind = block
    }
}

/**
 * The same for a view binding delegate, with the row's binding.
 */
open class AdapterDelegateViewBindingViewHolder<T, V : ViewBinding>(val binding: V) : AdapterDelegateViewHolder<T>(binding.root)
