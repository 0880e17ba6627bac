package cz.dorvezo.preferences

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.libsoftphone.internal.process.ServiceBundle
import cz.dorvezo.softphone.app.HomeScreens
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * On a provisioned app (started through HomeScreens) the engine's rebootStart preference decides what the boot broadcast does: the preferences' settings observer hands
 * a changed value to TaskReceiver, so off leaves the boot broadcast idle and on makes it start the PhoneCall service.
 */
@RunWith(RobolectricTestRunner::class)
class RebootStartPreferenceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun boot(): String? {
        shadowOf(app).clearStartedServices()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return shadowOf(app).nextStartedService?.component?.className
    }

    @Test
    fun changingRebootStartChangesWhatBootDoes() {
        HomeScreens.openDefaultRoute(mapOf("tabOrder" to "keypad"))
        val rebootStart = GuiPreferences.instance().rebootStart

        rebootStart.set(true)
        rebootStart.set(false)
        assertNull(boot())

        rebootStart.set(true)
        assertEquals(ServiceBundle.PhoneCallService::class.java.name, boot())
    }
}
