package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Preferences
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): a writable preference key keeps what is set in the engine's preference
 * store ([EnginePreferenceStore]), resets to its default and takes overridden defaults.
 */
@Implements(Preferences.Key::class)
class ShadowPreferencesKey : ShadowPreferencesROKey() {
    @Implementation
    fun set(value: Any?) = EnginePreferenceStore.set(realKey.name, value)

    @Implementation
    fun reset() = EnginePreferenceStore.reset(realKey.name)

    @Implementation
    fun overrideDefault(value: Any?) = EnginePreferenceStore.overrideDefault(realKey.name, value)
}
