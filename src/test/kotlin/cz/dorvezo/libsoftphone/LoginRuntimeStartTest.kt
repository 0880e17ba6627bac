package cz.dorvezo.libsoftphone

import android.content.Context
import android.os.Looper
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.cloudsoftphone.InitialDownloaderService
import cz.dorvezo.cloudsoftphone.awaitDownload
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.cloudsoftphone.logIn
import cz.dorvezo.startup.DefaultStartupLifecycleObserver
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The runtime services wait, on the main thread, for the engine's preference keys. After a login the engine sends
 * them while it creates the preferences, in the same startup step, so the app must receive them off the main thread:
 * the download's own upgrade starts the runtime services, with no failed attempt before.
 */
@RunWith(RobolectricTestRunner::class)
class LoginRuntimeStartTest {
    private val server = ProvisioningServer(ProvisioningServer.testData()).start()

    @After
    fun stop() = server.close()

    @Test
    fun runtimeServicesStartOnTheFirstAttemptAfterALogin() {
        val activity = launchApp()
        var attempts = 0
        Embryo.startupHandler.lifecycle.observe(object : DefaultStartupLifecycleObserver {
            override fun onBeforeNamedStateStarted(context: Context, stage: StartupLifecycle.State) {
                if (stage == StartupLifecycle.State.RuntimeServicesStarted) attempts++
            }
        })
        activity.logIn("bob@acme", "builder-2")
        assertEquals(InitialDownloaderService.DownloadState.Downloaded, awaitDownload())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(StartupLifecycle.State.Ready, Embryo.startupHandler.lifecycle.currentState)
        assertEquals(1, attempts)
    }
}
