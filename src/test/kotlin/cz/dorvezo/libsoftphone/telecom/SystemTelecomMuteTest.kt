package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.build.host.ShadowTransactionalTelecomManager
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * System strategy mute: in an established call reported to Telecom, a mute made on the system's side (Telecom
 * reports the call's mute state) mutes the engine's microphone, and unmuting there unmutes it.
 */
@RunWith(RobolectricTestRunner::class)
class SystemTelecomMuteTest {
    @Test
    fun telecomMuteStateReachesTheEngine() {
        CallScreens.openCallScreen("211", home = CallScreens.openKeypad(settings = mapOf("defaultTelecomStrategy" to "system")))
        assertFalse(Instance.Audio.isMuted())

        ShadowTransactionalTelecomManager.setMuted(true)
        HomeScreens.idle()
        assertTrue(Instance.Audio.isMuted())

        ShadowTransactionalTelecomManager.setMuted(false)
        HomeScreens.idle()
        assertFalse(Instance.Audio.isMuted())
    }
}
