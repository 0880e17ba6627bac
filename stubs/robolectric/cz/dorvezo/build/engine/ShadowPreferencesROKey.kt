package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Preferences
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Engine stand-in (a Robolectric shadow): a preference key reads its value from the engine's preference store
 * ([EnginePreferenceStore]) by name, and reports whether it changed in the settings change being reported.
 */
@Implements(Preferences.ROKey::class)
open class ShadowPreferencesROKey {
    @RealObject lateinit var realKey: Preferences.ROKey<*>

    @Implementation
    fun get(): Any? = EnginePreferenceStore.get(realKey)

    @Implementation
    fun hasChanged(): Boolean = EnginePreferenceStore.hasChanged(realKey.name)
}
