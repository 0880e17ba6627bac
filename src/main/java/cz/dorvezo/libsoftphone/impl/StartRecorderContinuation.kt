package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.voiceunit.RecordingController

// Re-enters the recorder start routine when its suspension resumes
private class StartRecorderContinuation(
	private val owner: RecordingController,
	private val scope: cz.dorvezo.commons.CompletableDeferrableScope,
) : suspend () -> Unit {
	override suspend fun invoke() {
		// Re-enters with the scope it was created for; nothing from the suspension is forwarded.
		owner.startRecorder(scope)
	}
}
