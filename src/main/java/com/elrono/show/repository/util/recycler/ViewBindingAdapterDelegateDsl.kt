/*
 * Builds a list delegate from a view binding factory and a DSL block that configures each created
 * holder.
 */
package com.elrono.show.repository.util.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

inline fun <reified I : T, T, V : ViewBinding> adapterDelegateViewBinding(
    noinline viewBinding: (layoutInflater: LayoutInflater, parent: ViewGroup) -> V,
    noinline on: (item: T, items: List<T>, position: Int) -> Boolean = { item, _, _ -> item is I },
    noinline layoutInflater: (parent: ViewGroup) -> LayoutInflater = { parent -> LayoutInflater.from(parent.context) },
    noinline block: AdapterDelegateViewBindingViewHolder<I, V>.() -> Unit
): AdapterDelegate<List<T>> = DslViewBindingListAdapterDelegate(
    binding = viewBinding,
    on = on,
    initializerBlock = block,
    layoutInflater = layoutInflater
)
