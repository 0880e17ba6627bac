/*
 * Adds a typed reset-modes key that stores a set of ResetMode values through their serializer. The
 * companion object inherits the class, so the keys can be reached statically.
 */
package cz.dorvezo.preferences

import cz.dorvezo.libsoftphone.config.Key
import cz.dorvezo.libsoftphone.config.createKey
import cz.dorvezo.reset.ResetMode
import kotlinx.serialization.builtins.SetSerializer

open class CloudphonePreferenceKeys: GuiSoftphonePreferenceKeys() {
    val resetModes: Key<Set<ResetMode>> = createKey("resetModes", SetSerializer(ResetMode.serializer()))

    companion object : CloudphonePreferenceKeys()
}
