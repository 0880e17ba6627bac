package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.voiceunit.RecordingController

// Re-enters the recorder start routine when its suspension resumes
private class StartRecorderContinuation(private val owner: RecordingController) : suspend () -> Unit {
	override suspend fun invoke() {
		// Always re-enters with null; nothing from the suspension is forwarded.
		owner.startRecorder(null)
	}
}
