/*
 * Drives an incoming call under the system strategy from ringing to answered. The engine raises
 * the call, and the answer action of the full-screen notification is sent. The activity that the
 * action starts is then built by hand from the recorded intent. Finally the test checks the call
 * state, the active strategy and the audio endpoint.
 */
package cz.dorvezo.libsoftphone.telecom

import android.app.Application
import android.media.AudioDeviceInfo
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallAudio
import cz.dorvezo.softphone.call.CallScreens
import cz.dorvezo.softphone.telecom.GuiTelecomService
import dagger.hilt.EntryPoints
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * System strategy, incoming: a ringing call reported to Telecom as incoming is answered from its notification;
 * the engine answers it and Telecom takes the answer (the call keeps Telecom's audio endpoint, the System strategy).
 */
@RunWith(RobolectricTestRunner::class)
class SystemTelecomIncomingCallTest {
    @Test
    fun incomingCallAnsweredFromTheNotification() {
        CallAudio.devices(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
        CallScreens.openKeypad(settings = mapOf("defaultTelecomStrategy" to "system"))
        val incoming = EngineCalls.incoming("sip:300@sip.example.org", displayName = "Bob")
        HomeScreens.idle()
        // The answer action is the one whose PendingIntent opens an activity; single requires
        // exactly one such action.
        val answer = CallScreens.notifications().single { it.fullScreenIntent != null }.actions
            .single { shadowOf(it.actionIntent).isActivityIntent }

        answer.actionIntent.send()
        HomeScreens.idle()
        val app = shadowOf(HomeScreens.context as Application)
        // Drains the started-activity queue until it returns null and keeps the last
        // GuiScreenActivity intent; last throws if none was started.
        val route = generateSequence { app.nextStartedActivity }.last { it.component?.className == GuiScreenActivity::class.java.name }
        // setup() takes the activity through create, start and resume, so it handles the answer
        // route.
        Robolectric.buildActivity(GuiScreenActivity::class.java, route).setup()
        HomeScreens.idle()
        assertEquals(Call.State.Established, EngineCalls.find(incoming)?.state)
        val telecom = EntryPoints.get(HomeScreens.context.applicationContext, GuiTelecomService.GuiTelecomServiceEntrypoint::class.java)
        assertEquals(TelecomStrategyKind.System, telecom.telecomStrategyController().currentTelecomStrategy.value)
        // Receiver is expected because only an earpiece and a speaker were set up at the start.
        assertEquals(AudioEndpoint.Type.Receiver, Instance.Audio.getCurrentAudioEndpoint().value?.type)
    }
}
