/*
 * createOutput posts a wake-up, and drainWakeups consumes wake-ups until record-audio permission
 * is present. createInput completes a completable built in the voice unit's scope from two
 * cancelables and two completables.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.Completable
import cz.dorvezo.commons.buildCompletable
import cz.dorvezo.libsoftphone.audio.voiceunit.RecordingController
import kotlinx.coroutines.channels.Channel

internal class VoiceUnitSession(private val voiceUnit: RecordingController) {
    /**
     * CONFLATED keeps only the latest wake-up, so send never suspends and back-to-back
     * createOutput calls merge into one.
     */
    private val wakeChannel = Channel<Unit>(Channel.CONFLATED)

    // Consumes wake-ups until the voice unit reports that recording is possible.
    suspend fun drainWakeups() {
        // Permission is checked only after a wake-up arrives, so with none sent the loop keeps
        // waiting even if permission is already held.
        for (element in wakeChannel) {
            if (voiceUnit.hasRecordAudioPermission()) break
        }
    }

    /**
     * Built during construction, after wakeChannel, because property initializers run in order.
     */
    private val completable = buildCompletable(voiceUnit.coroutineScope) {
        addCancelable { ConferenceRingingCheck(voiceUnit, this@VoiceUnitSession).check() }
        addCancelable { MicrophonePrivilegeLambda(voiceUnit)(this) }
        addCompletable { VoiceUnitStartCoroutine(voiceUnit).start(this) }
        addCompletable { RecorderStartCoroutine(voiceUnit)(this) }
    }

    suspend fun createOutput() {
        wakeChannel.send(Unit)
    }

    suspend fun createInput() {
        completable.complete()
    }
}
