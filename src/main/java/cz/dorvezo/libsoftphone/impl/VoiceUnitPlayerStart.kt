/*
 * Starts the voice unit's player, passing the receiving completable scope as its argument.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.CompletableDeferrableScope
import cz.dorvezo.libsoftphone.audio.voiceunit.AudioSessionManager

private suspend fun CompletableDeferrableScope.startVoiceUnitPlayer(voiceUnit: AudioSessionManager) {
    voiceUnit.startPlayer(this)
}
