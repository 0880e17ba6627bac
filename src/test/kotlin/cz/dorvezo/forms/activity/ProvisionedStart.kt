package cz.dorvezo.forms.activity

import android.os.Looper
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.cloudsoftphone.CloudphoneInitialDownloaderServiceImpl
import cz.dorvezo.cloudsoftphone.InitialDownloaderService
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.startup.Embryo
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app from its launcher intent in the legacy UI, puts the provisioning's settings into the engine's preferences and plays
 * the engine's part of a finished download, so the app goes on to Ready and its default route.
 */
object ProvisionedStart {
    fun open(settings: Map<String, String>): GuiScreenActivity {
        val activity = launchApp()
        settings.forEach { (key, value) -> Preferences.Key<String>(key).set(value) }
        val downloader = Embryo.getService(InitialDownloaderService::class.java) as CloudphoneInitialDownloaderServiceImpl
        downloader.onStateChanged(1)
        downloader.onComplete(2)
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
}
