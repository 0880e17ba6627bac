package cz.dorvezo.softphone.content.receiver

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.libsoftphone.internal.process.ServiceBundle
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The boot broadcast reaches the manifest's TaskReceiver, which (with reboot start on) elevates the process -
 * the PhoneCall foreground service of ServiceBundle is started and bound - and starts the SDK in the background.
 * An unprovisioned app stops short of Ready (no downloaded provisioning) and stays at SDKReady.
 */
@RunWith(RobolectricTestRunner::class)
class TaskReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Context>() as Application

    @Test
    fun bootCompletedElevatesAndStartsTheSdkWhenRebootStartIsOn() {
        TaskReceiver.setRebootStartFlag(app, true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(ServiceBundle.PhoneCallService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        assertTrue(ElevationStateManager.getInstance().isElevated)
        assertTrue(Embryo.startupHandler.lifecycle.currentState.isAtLeast(StartupLifecycle.State.SDKReady))
    }
}
