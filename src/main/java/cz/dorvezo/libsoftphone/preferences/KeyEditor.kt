package cz.dorvezo.libsoftphone.preferences

import cz.dorvezo.libsoftphone.config.Key

/**
 * Builder like interface used to edit keys.
 */
interface KeyEditor {
    /**
     * Resets [key] to its default value.
     */
    fun resetValueToDefault(key: Key<*>)

    /**
     * T ties the value's type to the key's declared type.
     */
    fun <T: Any?> setValue(key: Key<T>, value: T)
}
