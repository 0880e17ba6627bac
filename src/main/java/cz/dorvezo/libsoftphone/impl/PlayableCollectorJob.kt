/*
 * Forwards each playable state of the ringer controller as a PlayablePayload message under the
 * "ringing/playable" key.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.TelecomRingerController

internal class PlayableCollectorJob(
    private val playbackOwner: TelecomRingerController,
    private val ringtonePlayer: MessageSender,
) {
    suspend fun run() {
        playbackOwner.playableState.collect { state ->
            ringtonePlayer.sendMessage("ringing/playable", PlayablePayload(state))
        }
    }
}
