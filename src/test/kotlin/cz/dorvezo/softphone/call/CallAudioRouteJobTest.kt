package cz.dorvezo.softphone.call

import android.media.AudioDeviceInfo
import android.media.AudioManager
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
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers

/**
 * Audio route: in an established call on a phone with an earpiece and a speaker, the call screen's speaker button
 * moves the call's audio to the speaker and back, through the app's call routing to AudioManager's communication
 * device. The call is routed by the app's compatibility strategy (the defaultTelecomStrategy setting "compat"),
 * which drives AudioManager itself.
 */
@RunWith(RobolectricTestRunner::class)
class CallAudioRouteJobTest {
    @Test
    fun speakerButtonSwitchesTheCallAudio() {
        val audio = CallAudio.devices(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
        val screen = CallScreens.openCallScreen("203", home = CallAudio.openKeypad()).activity
        val speaker = screen.findViewById<View>(R.id.speaker_btn)
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, audio.communicationDevice?.type)

        speaker.performClick()
        HomeScreens.idle()
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, audio.communicationDevice?.type)
        assertEquals(AudioEndpoint.Type.Speaker, Instance.Audio.getCurrentAudioEndpoint().value?.type)

        speaker.performClick()
        HomeScreens.idle()
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, audio.communicationDevice?.type)
    }
}

/** The phone's audio devices for calls, and the keypad of an app whose calls are routed by the compatibility strategy. */
object CallAudio {
    /** Gives the phone communication devices of the given types (ids 1, 2, ...); returns its AudioManager. */
    fun devices(vararg types: Int): AudioManager {
        val audio = HomeScreens.context.getSystemService(AudioManager::class.java)
        shadowOf(audio).setAvailableCommunicationDevices(types.mapIndexed { i, type ->
            AudioDeviceInfoBuilder.newBuilder().setType(type).build().also {
                ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(it, "mPort"), "mHandle"), "mId", i + 1)
            }
        })
        return audio
    }

    fun openKeypad() = CallScreens.openKeypad(settings = mapOf("defaultTelecomStrategy" to "compat"))
}
