package cz.dorvezo.libsoftphone.telecom

import android.media.ToneGenerator
import android.os.Vibrator
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator

/**
 * The ringer's rule for a second call: an established call alone plays nothing; a call that rings while it lasts
 * plays the call waiting tone once instead of the ringtone and vibration the ringer is set to.
 */
@RunWith(RobolectricTestRunner::class)
class CallWaitingToneTest {
    @Test
    fun callRingingDuringAnotherCallPlaysTheWaitingTone() {
        val keypad = CallScreens.openKeypad(settings = mapOf("defaultTelecomStrategy" to "compat", "ringerSettingOverride" to "vibrate"))
        CallScreens.dial(keypad, "205")
        EngineCalls.remoteAnswer(EngineCalls.all.single { it.event.remoteUser?.transportUri == "205" }.event)
        HomeScreens.idle()
        assertEquals(emptyList<Int>(), waitingTones())

        EngineCalls.incoming("sip:300@sip.example.org", accountId = EngineAccounts.ids().first(), displayName = "Bob")
        HomeScreens.idle()
        assertEquals(listOf(ToneGenerator.TONE_SUP_CALL_WAITING), waitingTones())
        assertFalse(shadowOf(HomeScreens.context.getSystemService(Vibrator::class.java)).isVibrating)
    }

    private fun waitingTones() = ShadowToneGenerator.getPlayedTones().map { it.type() }.filter { it == ToneGenerator.TONE_SUP_CALL_WAITING }
}
