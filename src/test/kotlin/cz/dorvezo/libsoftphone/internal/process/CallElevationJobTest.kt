package cz.dorvezo.libsoftphone.internal.process

import android.app.Application
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A call holds elevation while it runs - dialling starts the PhoneCall foreground service of ServiceBundle, and
 * the end of the call lets it go (the service is stopped). The call is routed by the compatibility strategy
 * (defaultTelecomStrategy "compat"), which asks for elevation per call.
 */
@RunWith(RobolectricTestRunner::class)
class CallElevationJobTest {
    private val app = shadowOf(HomeScreens.context as Application)

    @Test
    fun aCallHoldsThePhoneCallServiceUntilItEnds() {
        val home = CallScreens.openKeypad(settings = mapOf("defaultTelecomStrategy" to "compat"))
        app.clearStartedServices()
        CallScreens.dial(home, "300")

        val phoneCall = ServiceBundle.PhoneCallService::class.java.name
        assertEquals(phoneCall, app.nextStartedService?.component?.className)
        assertTrue(ElevationStateManager.getInstance().isElevated)

        EngineCalls.remoteHangup(EngineCalls.all.single { it.event.remoteUser?.transportUri == "300" }.event)
        HomeScreens.idle()
        assertFalse(ElevationStateManager.getInstance().isElevated)
        assertEquals(phoneCall, app.nextStoppedService?.component?.className)
    }
}
