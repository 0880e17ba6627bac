/*
 * Passes preference-change notices from native code to every registered PreferenceKeyLiveData
 * whose name exactly equals the changed key.
 */
package cz.dorvezo.libsoftphone.internal.preferences.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.internal.preferences.PreferenceKeyLiveData
import java.util.concurrent.CopyOnWriteArrayList

internal object NativePreferencesEvents {
    /**
     * Copy-on-write, so register or unregister calls made during a notification do not disturb the
     * loop, which iterates a snapshot.
     */
    private val watchingKeys: MutableList<PreferenceKeyLiveData<*>> = CopyOnWriteArrayList()

    @JvmStatic
    @JNI
    private fun onPrefKeyChanged(key: String) {
        watchingKeys.forEach {
            if (it.name == key) {
                it.onValueChanged()
            }
        }
    }

    internal fun registerKeyWatch(liveData: PreferenceKeyLiveData<*>) {
        watchingKeys += liveData
    }

    internal fun unregisterKeyWatch(liveData: PreferenceKeyLiveData<*>) {
        watchingKeys -= liveData
    }
}
