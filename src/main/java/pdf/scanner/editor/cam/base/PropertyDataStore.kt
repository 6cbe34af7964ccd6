/*
 * Defines analytics properties as a closed set of subclasses, and each subclass fixes its own
 * event name and importance flag. getProperty asks the subclass for its map and wraps that map
 * with the flag in a PropertyPrototype. Each subclass here returns a single entry keyed by its
 * name, so DeviceType("tablet") maps device_type to tablet.
 */
package pdf.scanner.editor.cam.base

import pdf.scanner.editor.cam.base.service.analytics.PropertyPrototype
import pdf.scanner.editor.cam.base.service.analytics.PropertyPrototypeInterface

sealed class PropertyDataStore constructor(
    val name: String,
    private val isImportance: Boolean,
) : PropertyPrototypeInterface {

    abstract fun provideProperties(): Map<String, Any>

    override fun getProperty(): PropertyPrototype {
        return PropertyPrototype(
            properties = provideProperties(),
            isImportant = isImportance
        )
    }

    data class DeviceType(val value: String) : PropertyDataStore(
        name = "device_type",
        isImportance = true
    ) {
        override fun provideProperties(): Map<String, Any> = mapOf(name to value)
    }

    /// Intro

    data class IntroScreen(val screen: String): PropertyDataStore(
        name = "Intro: screen",
        isImportance = true
    ) {
        /**
         * Narrowing the value type to String is a legal override, because the value type parameter
         * of Map is covariant.
         */
        override fun provideProperties(): Map<String, String> = mapOf(name to screen)
    }

    data class RegisteredCountry(val country: String) : PropertyDataStore(
        name = "Registered User Country Custom",
        isImportance = true
    ) {
        override fun provideProperties(): Map<String, Any> = mapOf(name to country)
    }
}
