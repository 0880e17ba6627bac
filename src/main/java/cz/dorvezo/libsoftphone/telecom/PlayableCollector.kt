/*
 * Plays each new playable state, cancelling any still-running playback when the state changes.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.flow.collectLatest

internal class PlayableCollector(private val ringer: TelecomRingerController) {
    suspend fun collect() {
        ringer.playableState.collectLatest {
            RingtonePlayer(it).play()
        }
    }
}
