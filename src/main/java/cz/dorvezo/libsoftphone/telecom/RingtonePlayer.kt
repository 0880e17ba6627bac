/*
 * Logs a playable and then plays it, one instance per playable.
 */
package cz.dorvezo.libsoftphone.telecom

internal class RingtonePlayer(private val playable: Playable) {
    suspend fun play() {
        TelecomRingerController.logScope.debug("Playable for ringing changed: $playable")
        playable.play()
    }
}
