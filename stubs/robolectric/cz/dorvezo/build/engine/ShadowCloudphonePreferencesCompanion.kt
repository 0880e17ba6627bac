package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.preferences.CloudphonePreferences
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): creating the preferences makes the engine construct the app's preferences
 * class through its constructor, let it override the defaults, and hand it on as Instance.preferences; then it
 * processes the downloaded provisioning with the external provisioning the app handed over ([EngineProvisioning]:
 * provisioned defaults, accounts, the settings file). Values live in [EnginePreferenceStore]; a second creation keeps
 * the existing object.
 */
@Implements(className = "cz.dorvezo.preferences.CloudphonePreferences\$Companion")
class ShadowCloudphonePreferencesCompanion {
    @Implementation
    fun createPreferences(): Boolean {
        if (Instance.preferences is CloudphonePreferences) return true
        val preferences = CloudphonePreferences()
        EnginePreferenceStore.creating = preferences
        try {
            Preferences::class.java.getDeclaredMethod("overrideDefaults").let { overrideDefaults ->
                // The subclass override is protected; the call dispatches to it.
                overrideDefaults.isAccessible = true
                overrideDefaults.invoke(preferences)
            }
        } finally {
            EnginePreferenceStore.creating = null
        }
        Instance.preferences = preferences
        EngineProvisioning.process(ShadowCloudphonePreferences.externalProvisioning)
        EnginePreferenceStore.sendAllToApp(preferences)
        return true
    }
}
