/*
 * Asks the recording controller for record-audio permission, and drains the session's wakeups only
 * when that request returns false.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.voiceunit.RecordingController

internal class ConferenceRingingCheck(
    private val voiceUnit: RecordingController,
    private val owner: VoiceUnitSession,
) {
    suspend fun check() {
        if (voiceUnit.requestRecordAudioPermission()) {
            return
        }
        owner.drainWakeups()
    }
}
