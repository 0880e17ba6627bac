package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.voiceunit.RecordingController

/**
 * Starts a recorder session on [recorder]: permission, microphone privilege, record app op and the
 * native recorder, all ended by [AudioSessionRecorderSession.stop].
 */
internal fun RecorderSession(recorder: RecordingController): AudioSessionRecorderSession {
    val session = VoiceUnitSession(recorder)
    return object : AudioSessionRecorderSession {
        // VoiceUnitSession.createInput completes the session.
        override suspend fun stop() = session.createInput()

        // VoiceUnitSession.createOutput sends a wake-up to the permission wait.
        override suspend fun reload() = session.createOutput()
    }
}
