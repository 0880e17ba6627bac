/*
 * Wraps the recording controller so that invoking it with a deferrable scope requests the
 * microphone privilege within that scope.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.DeferrableScope
import cz.dorvezo.libsoftphone.audio.voiceunit.RecordingController

internal class MicrophonePrivilegeLambda(
    private val voiceUnit: RecordingController
) {

    suspend operator fun invoke(scopeRecording: DeferrableScope) {
        voiceUnit.acquireMicrophonePrivilege(scopeRecording)
    }
}
