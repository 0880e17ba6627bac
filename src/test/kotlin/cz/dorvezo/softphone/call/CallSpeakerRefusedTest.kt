package cz.dorvezo.softphone.call

import android.media.AudioDeviceInfo
import android.view.View
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Audio route: in an established call routed by the compatibility strategy, when the phone refuses the speaker
 * the speaker button asks for, the call's audio endpoint stays the earpiece the audio still plays on.
 */
@RunWith(RobolectricTestRunner::class)
class CallSpeakerRefusedTest {
    @Test
    fun aRefusedSpeakerLeavesTheCallOnTheEarpiece() {
        val audio = CallAudio.devices(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
        val screen = CallScreens.openCallScreen("206", home = CallAudio.openKeypad()).activity
        shadowOf(audio).lockCommunicationDevice(true)

        screen.findViewById<View>(R.id.speaker_btn).performClick()
        HomeScreens.idle(3)
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, audio.communicationDevice?.type)
        assertEquals(AudioEndpoint.Type.Receiver, Instance.Audio.getCurrentAudioEndpoint().value?.type)
    }
}
