/*
 * One test opens an established call on a phone with an earpiece and a speaker, then adds a
 * Bluetooth SCO device to the shadow AudioManager. It checks that the call's communication device
 * moves to that device once the looper has run.
 */
package cz.dorvezo.softphone.call

import android.media.AudioDeviceInfo
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers

/**
 * Audio route: in an established call routed by the compatibility strategy, on the earpiece, a Bluetooth headset
 * (not a watch) that connects takes over the call's audio.
 */
@RunWith(RobolectricTestRunner::class)
class CallBluetoothAutoSwitchTest {
    @Test
    fun aHeadsetConnectingDuringTheCallTakesTheAudio() {
        val audio = CallAudio.devices(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
        CallScreens.openCallScreen("205", home = CallAudio.openKeypad())
        // The call starts on the earpiece, so a later change can only come from the new device.
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, audio.communicationDevice?.type)

        val headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()
        val port = ReflectionHelpers.getField<Any>(headset, "mPort")
        // Id 3 follows ids 1 and 2, which CallAudio.devices gave the earpiece and the speaker, so
        // the headset is a separate device.
        ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(port, "mHandle"), "mId", 3)
        ReflectionHelpers.setField(android.media.AudioPort::class.java, port, "mName", "Car Kit")
        shadowOf(audio).addAvailableCommunicationDevice(headset, true)
        // The route changes only after the queued main-looper work runs.
        HomeScreens.idle()
        assertEquals(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, audio.communicationDevice?.type)
    }
}
