package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlin.time.Duration.Companion.seconds

internal class PreferredEndpointApplier(private val owner: TelecomCallSession) {
    /**
     * Waits for the call to become active, then switches to the preferred starting audio
     * endpoint from [owner.callAttributes], if any.
     */
    suspend fun applyPreferredEndpoint() {
        // With no preferred endpoint this returns at once, without waiting for the call to become
        // active.
        val endpoint = owner.callAttributes.preferredStartingAudioEndpoint ?: return
        // Because a StateFlow replays its current value, this returns immediately if the call is
        // already Active.
        owner.callState.filter { it == TelecomCallState.Active }.first()
        SccsLogHolder.log.debug(
            "Applying preferred starting audio endpoint: %s",
            endpoint
        )

        if (endpoint.type != AudioEndpoint.Type.Bluetooth) {
            // Wait a second first when a Bluetooth endpoint is listed.
            if (owner.endpointListTransitionFlow.value.endpoints.any { it.type == AudioEndpoint.Type.Bluetooth }) {
                delay(1.seconds)
            }
        }
        // The switch is retried, with a 2-second duration and a count of 2 passed along.
        owner.switchEndpointWithRetry(endpoint, 2.seconds, 2)
    }
}
