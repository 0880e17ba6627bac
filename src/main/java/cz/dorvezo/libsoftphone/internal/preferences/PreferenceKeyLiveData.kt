/*
 * Exposes one read-only preference key as LiveData, seeded from the key when constructed and
 * refreshed while it has active observers.
 */
package cz.dorvezo.libsoftphone.internal.preferences

import androidx.lifecycle.LiveData
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.libsoftphone.internal.preferences.jni.NativePreferencesEvents

class PreferenceKeyLiveData<T>(private val key: Preferences.ROKey<T>) :
    LiveData<T>(try {
        key.get()
    } catch (e: UnsatisfiedLinkError) {
        null
    }) {

    val name: String = key.name

    override fun onActive() {
        NativePreferencesEvents.registerKeyWatch(this)
        // Re-reads the key, since changes made while inactive were not watched.
        onValueChanged()
    }

    override fun onInactive() {
        NativePreferencesEvents.unregisterKeyWatch(this)
    }

    internal fun onValueChanged() {
        try {
            // Posts only when the value differs; a missing native library leaves the current value
            // unchanged.
            key.get().let { if (it != value) postValue(it) }
        } catch (e: UnsatisfiedLinkError) {
            // native preferences not available
        }
    }
}
