/*
 * Watches the SCO controller's state flow and completes the shared deferred with true when
 * Connected appears.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CompletableDeferred

internal class ConnectionWaiter(
    private val holder: AudioEndpointRouter,
    private val connectedSignal: CompletableDeferred<Boolean>,
) {
    suspend fun await() {
        // Collection never ends by itself, so later Connected states call complete again, which
        // then has no effect.
        holder.scoController.stateFlow.collect { state ->
            if (state == AudioRoutingManager.ConnectionState.Connected) connectedSignal.complete(true)
        }
    }
}
