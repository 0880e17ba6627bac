/*
 * Mirrors Telecom's available starting call endpoints into the controller's audio endpoint state,
 * converting each emitted list and dropping self-named Bluetooth entries before publishing it.
 */
package cz.dorvezo.libsoftphone.telecom

import androidx.core.telecom.CallEndpointCompat
import kotlinx.coroutines.flow.FlowCollector

/**
 * Observer that watches changes in available call endpoints and updates the audio endpoints state.
 */
internal class AvailableEndpointsObserver(
    private val controller: AndroidTelecomStrategy
) {
    /**
     * Nothing is collected until the caller invokes the returned suspend block, which then
     * suspends while the flow keeps emitting.
     */
    fun observe() = suspend {
        controller.callsManager.getAvailableStartingCallEndpoints().collect(AvailableEndpointsCollector())
    }

    private inner class AvailableEndpointsCollector : FlowCollector<List<CallEndpointCompat>> {
        override suspend fun emit(value: List<CallEndpointCompat>) {
            // Each emission replaces the whole state value.
            controller.audioEndpointsState.value = controller.audioEndpointFilter.removeSelfNamedBluetooth(
                value.map { AudioEndpointImpl.fromCallEndpointCompat(it) }
            )
        }
    }
}
