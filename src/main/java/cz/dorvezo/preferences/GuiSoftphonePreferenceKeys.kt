/*
 * Declares Boolean preference keys built with createKey and Boolean.serializer(), on top of
 * GuiPreferenceKeys.
 */
package cz.dorvezo.preferences

import cz.dorvezo.libsoftphone.config.Key
import cz.dorvezo.libsoftphone.config.createKey
import kotlinx.serialization.builtins.serializer

open class GuiSoftphonePreferenceKeys : GuiPreferenceKeys() {
    /**
     * The companion is itself an instance, so Kotlin code can read
     * GuiSoftphonePreferenceKeys.rebootStart directly.
     */
    companion object : GuiSoftphonePreferenceKeys()

    val telecomTestRunFinished: Key<Boolean> = createKey("telecomTestRunFinished", Boolean.serializer())
    val usePersistentNotification: Key<Boolean> = createKey("usePersistentNotification", Boolean.serializer())
    val notificationTone: Key<Boolean> = createKey("notificationTone", Boolean.serializer())
    val rebootStart: Key<Boolean> = createKey("rebootStart", Boolean.serializer())
}
