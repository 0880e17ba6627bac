/*
 * Marks calls as video when enabled is true and otherwise as audio, through the given call
 * manager.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.TelecomCallManager

internal class RoutingSwitchLambda(
    private val controller: TelecomCallManager
) {
    suspend fun invoke(enabled: Boolean) {
        when (enabled) {
            true -> controller.markCallsAsVideo()
            false -> controller.markCallsAsAudio()
        }
    }
}
