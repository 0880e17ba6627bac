package cz.dorvezo.libsoftphone.telecom

import android.media.AudioDeviceInfo
import android.widget.TextView
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.softphone.telecom.GuiTelecomService
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import dagger.hilt.EntryPoints
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallAudio
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * System strategy: with defaultTelecomStrategy "system", a dialled call is reported to Android Telecom through
 * core-telecom (TelecomManager.addCall) and reaches the engine and the call screen; Telecom's audio endpoint (the
 * earpiece, on a phone with an earpiece and a speaker) becomes the app's current one; hang-up ends the call and
 * closes its Telecom report, and no exception goes uncaught on the way. After a redialled call the remote side refuses
 * (busy), the next call is still reported to Telecom (it gets Telecom's endpoint again).
 */
@RunWith(RobolectricTestRunner::class)
class SystemTelecomCallJobTest {
    @Test
    fun dialledCallIsReportedToTelecomUntilHungUp() {
        val uncaught = ArrayList<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            CallAudio.devices(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
            val home = CallScreens.openKeypad(settings = mapOf("defaultTelecomStrategy" to "system"))
            val (screen, task, call) = CallScreens.openCallScreen("210", home = home).let { Triple(it.activity, it.task, it.call) }
            assertEquals(Call.State.Established, call.state)
            assertEquals("210", screen.findViewById<TextView>(R.id.name_field).text.toString())
            assertEquals(AudioEndpoint.Type.Receiver, Instance.Audio.getCurrentAudioEndpoint().value?.type)
            val telecom = EntryPoints.get(HomeScreens.context.applicationContext, GuiTelecomService.GuiTelecomServiceEntrypoint::class.java)
            assertEquals(TelecomStrategyKind.System, telecom.telecomStrategyController().currentTelecomStrategy.value)

            CallScreens.hangUp(screen)
            assertEquals(Call.State.Terminated, call.state)
            assertNull(EngineCalls.find(call.event))
            assertTrue("the call screen's task was not closed", shadowOf(task).isFinishedAndRemoved)
            assertNull(Instance.Audio.getCurrentAudioEndpoint().value)

            // The number stays typed: the remote side refuses the call to it again (busy); the next call is still reported.
            CallScreens.dial(home, "")
            EngineCalls.remoteHangup(EngineCalls.all.single().event)
            HomeScreens.idle()
            CallScreens.dial(home, "")
            EngineCalls.remoteAnswer(EngineCalls.all.single().event)
            HomeScreens.idle()
            assertEquals(AudioEndpoint.Type.Receiver, Instance.Audio.getCurrentAudioEndpoint().value?.type)
            assertEquals(emptyList<Throwable>(), uncaught)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
