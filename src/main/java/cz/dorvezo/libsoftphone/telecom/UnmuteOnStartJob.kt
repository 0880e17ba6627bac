/*
 * Logs a message, then sends false once on the RTP mute stream so the call starts unmuted.
 */
package cz.dorvezo.libsoftphone.telecom

internal class UnmuteOnStartJob(
    private val audioController: TelecomCallManager,
) {
    suspend fun run() {
        TelecomCallManager.logScope.info("Initial call unmute all")
        audioController.rtpJni.mute.send(false)
    }
}
