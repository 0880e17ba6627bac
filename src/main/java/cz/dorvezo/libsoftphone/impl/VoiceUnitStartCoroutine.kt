/*
 * Suspends until the recording controller's record app-op wait finishes, passing along the
 * caller's scope.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.CompletableDeferrableScope
import cz.dorvezo.libsoftphone.audio.voiceunit.RecordingController

internal class VoiceUnitStartCoroutine(
    private val voiceUnit: RecordingController,
) {
    suspend fun start(scope: CompletableDeferrableScope) {
        voiceUnit.waitForRecordAppOp(scope)
    }
}
