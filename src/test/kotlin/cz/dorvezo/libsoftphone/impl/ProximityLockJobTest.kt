package cz.dorvezo.libsoftphone.impl

import android.media.AudioDeviceInfo
import android.os.PowerManager
import android.view.View
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallAudio
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPowerManager

/**
 * Proximity lock: with proximitySensorLock on, an established call heard on the earpiece holds the proximity
 * screen-off wake lock (the screen goes dark at the cheek); the call screen's speaker button moves the call to the
 * speaker and releases it. (Calls are routed by the compatibility strategy.)
 */
@RunWith(RobolectricTestRunner::class)
class ProximityLockJobTest {
    @Test
    fun earpieceCallHoldsTheProximityLockUntilTheSpeakerIsOn() {
        CallAudio.devices(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
        val home = CallScreens.openKeypad(settings = mapOf("defaultTelecomStrategy" to "compat", "proximitySensorLock" to true))
        val screen = CallScreens.openCallScreen("204", home = home).activity
        HomeScreens.idle()
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertEquals(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, lockFlags(lock))
        assertTrue(lock.isHeld)

        screen.findViewById<View>(R.id.speaker_btn).performClick()
        HomeScreens.idle()
        assertFalse(lock.isHeld)
    }

    private fun lockFlags(lock: PowerManager.WakeLock): Int =
        PowerManager.WakeLock::class.java.getDeclaredField("mFlags").apply { isAccessible = true }.getInt(lock)
}
