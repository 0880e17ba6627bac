/*
 * Each time the emulated strategy's audio mode reaches the Ringing focus state, repeatOnState runs
 * the block, which launches an InitTask for the controller.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.repeatOnState
import kotlinx.coroutines.launch

internal class RingingStateLoop(
    private val controller: EmulatedTelecomStrategy
) {

    suspend fun run() {
        controller.audioMode.repeatOnState(AudioFocusController.FocusState.Ringing) {
            launch { InitTask(controller) }
        }
    }
}
