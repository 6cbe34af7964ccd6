/*
 * Property delegate that holds a value, such as a view binding, only while the fragment's view
 * exists.
 */
package com.elrono.show.repository.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T> Fragment.viewLifecycle(): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T>, LifecycleObserver 
{
    private var binding: T? = null


    // Registers on the fragment's own lifecycle when the delegate is built, so the delegate has to
    // be created while the fragment can still accept observers.
    init {

        this@viewLifecycle.lifecycle.addObserver(object : DefaultLifecycleObserver

        {

            // Observes the view-lifecycle owner from onCreate on; each new view owner gets its own
            // destroy observer, so the value is cleared after every view destruction, not only the
            // first.
            override fun onCreate(owner: LifecycleOwner)

            {
                // Create a Observer which removes the reference to the
                // binding when the view-lifecycle is destroyed

                val viewLifecycleObserver = Observer<LifecycleOwner>

                { viewLifecycleOwner ->

                    viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver

                    {
                        override fun onDestroy(owner: LifecycleOwner)

                        {
                            binding = null
                        }
                    })
                }
                // Observe the view-lifecycle of the fragment

                this@viewLifecycle.viewLifecycleOwnerLiveData.observe(this@viewLifecycle, viewLifecycleObserver)
            }

        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T
    {
        // Throws NullPointerException if read before setValue or after the view's onDestroy has
        // cleared it.
        return binding!!
    }
    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T)
    {
        binding = value
    }
}
