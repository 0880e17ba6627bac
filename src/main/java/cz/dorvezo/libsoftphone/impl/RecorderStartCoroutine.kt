/*
 * When invoked, starts the recording controller's recorder in the given scope and suspends until
 * startRecorder returns.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.CompletableDeferrableScope
import cz.dorvezo.libsoftphone.audio.voiceunit.RecordingController

internal class RecorderStartCoroutine(
	private val voiceUnit: RecordingController,
) {

	suspend operator fun invoke(scope: CompletableDeferrableScope) {
		voiceUnit.startRecorder(scope)
	}
}
