/*
 * Subclasses supply remote config lookups, a change Flow and a fetch trigger, while the base class
 * keeps a plain list of DidValuesUpdated listeners. notifyListeners calls the listeners in the
 * order they were added. A listener added twice is called twice, and removeListener drops only its
 * first occurrence.
 */
package pdf.scanner.editor.cam.base

import kotlinx.coroutines.flow.Flow

/**
 * A wrapper around the backend's remote config.
 */
abstract class RemoteConfig {
    abstract fun getString(key: String): String?

    abstract fun getBoolean(key: String): Boolean

    abstract val valuesChanged: Flow<Unit>

    abstract fun fetchValues()

    private val listeners: ArrayList<DidValuesUpdated> = ArrayList()

    interface DidValuesUpdated {
        fun didUpdate()
    }

    fun addListener(listener: DidValuesUpdated) {
        listeners.add(listener)
    }

    fun removeListener(listener: DidValuesUpdated) {
        listeners.remove(listener)
    }

    fun notifyListeners() {
        listeners.forEach {
            it.didUpdate()
        }
    }

    companion object
}
