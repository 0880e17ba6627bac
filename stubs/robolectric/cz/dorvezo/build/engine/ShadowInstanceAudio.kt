package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's microphone mute and DTMF tones. A tone played during a call
 * is added to the digits of the active conference's calls, as the engine sends it there.
 */
@Implements(Instance.Audio::class)
class ShadowInstanceAudio {
    companion object {
        @Implementation @JvmStatic
        fun isMuted(): Boolean = EngineCalls.muted

        @Implementation @JvmStatic
        fun setMuted(muted: Boolean) {
            EngineCalls.muted = muted
        }

        @Implementation @JvmStatic
        fun dtmfOn(digit: Byte) {
            EngineCalls.dtmfPlaying = digit
            EngineCalls.callsOf(EngineCalls.activeConference)
                .filter { it.state == cz.dorvezo.libsoftphone.data.Call.State.Established }
                .forEach { it.dtmfDigits.append(digit.toInt().toChar()) }
        }

        @Implementation @JvmStatic
        fun dtmfOff() {
            EngineCalls.dtmfPlaying = 0
        }
    }
}
