package cz.dorvezo.libsoftphone.audio.voiceunit

import android.media.AudioManager

import cz.dorvezo.commons.DeferrableScope
import cz.dorvezo.libsoftphone.impl.MediaKind

/**
 * Waits, before playback, until the system audio mode suits the media kind: a call needs a
 * communication or in-call mode, media playback the normal mode; DTMF tones play in any mode.
 */
internal class WaitForDesiredModeAction(
    private val voiceUnit: AudioSessionManager,
    private val kind: MediaKind,
) : suspend (DeferrableScope) -> Unit {

    override suspend fun invoke(scope: DeferrableScope) {
        voiceUnit.waitForAudioMode(desiredModes(kind))
    }

    private fun desiredModes(kind: MediaKind): Set<Int> = when (kind) {
        MediaKind.Call -> setOf(AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_IN_CALL)
        MediaKind.Media -> setOf(AudioManager.MODE_NORMAL)
        MediaKind.DTMF -> emptySet()
    }
}
