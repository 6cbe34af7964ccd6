/*
 * Offers a builder that makes a list adapter delegate for one layout, with defaults for matching
 * items and inflating views.
 */
package com.elrono.show.repository.util.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * By default an item matches when it is an I, which the reified type allows. The layout is
 * inflated into parent without being attached to it.
 */
inline fun <reified I : T, T> adapterDelegate(
    @LayoutRes layout: Int,
    noinline on: (item: T, items: List<T>, position: Int) -> Boolean = { item, _, _ -> item is I },
    noinline layoutInflater: (ViewGroup, Int) -> View = { parent, res -> LayoutInflater.from(parent.context).inflate(res, parent, false) },
    noinline block: AdapterDelegateViewHolder<I>.() -> Unit
): AdapterDelegate<List<T>> = DslListAdapterDelegate(
    layout = layout,
    on = on,
    initializerBlock = block,
    layoutInflater = layoutInflater
)
