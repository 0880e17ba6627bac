/*
 * Suspend callable that waits, through the AudioSessionManager, for audio mode with the given set
 * of frequencies; the scope argument is unused.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.voiceunit.AudioSessionManager
import kotlinx.coroutines.CoroutineScope

internal class VoiceUnitStartLambda(
    private val voiceUnit: AudioSessionManager,
    private val frequencies: Set<Int>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        voiceUnit.waitForAudioMode(frequencies)
    }
}
