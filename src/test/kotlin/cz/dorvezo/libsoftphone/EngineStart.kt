package cz.dorvezo.libsoftphone

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The engine loaded as the app's start loads it, up to SDKReady; no screen is opened. */
internal fun startEngine() {
    val context = ApplicationProvider.getApplicationContext<Context>()
    Embryo.startupHandler.tryLifecycleUpgrade(StartupLifecycle.State.SDKReady, ComponentName(context, "cz.dorvezo.libsoftphone.EngineStart"))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
}

/** The engine started (once a process) and its preferences created, as provisioning does before the Provisioned state. */
internal fun enginePreferences(): GuiPreferences {
    if (!Instance.isInitialized()) {
        startEngine()
        CloudphonePreferences.createPreferences()
    }
    return GuiPreferences.instance()
}
