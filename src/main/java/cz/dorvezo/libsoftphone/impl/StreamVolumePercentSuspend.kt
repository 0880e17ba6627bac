/*
 * Returns the voice-call stream volume as a whole-number percentage of its maximum.
 */
package cz.dorvezo.libsoftphone.impl

import android.media.AudioManager

internal class StreamVolumePercentSuspend(val owner: RingerStateMonitor) {
    suspend fun streamVolumePercent(): Int {
        val current = owner.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
        val max = owner.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
        // Integer division drops the remainder, so a volume of 5 out of 7 gives 500 / 7 = 71.
        return current * 100 / max
    }
}
