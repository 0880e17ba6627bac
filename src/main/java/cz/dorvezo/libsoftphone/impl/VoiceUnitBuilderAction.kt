/*
 * Fills a completable builder with the voice unit start sequence for the given reason. It adds an
 * audio focus update, then a wait for the desired mode, then the player start, in that order.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.CompletableBuilder
import cz.dorvezo.libsoftphone.audio.voiceunit.AudioSessionManager
import cz.dorvezo.libsoftphone.audio.voiceunit.WaitForDesiredModeAction

internal class VoiceUnitBuilderAction(
    private val voiceUnit: AudioSessionManager,
    private val reason: MediaKind
): (CompletableBuilder) -> Unit {
    override fun invoke(builder: CompletableBuilder) {
        builder.addCancelable { AudioFocusUpdater(this, voiceUnit, reason).update() }
        builder.addCancelable(WaitForDesiredModeAction(voiceUnit, reason))
        builder.addCompletable { voiceUnit.startPlayer(this) }
    }
}
