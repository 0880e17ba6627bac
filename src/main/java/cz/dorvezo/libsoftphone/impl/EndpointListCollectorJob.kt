/*
 * Forwards each emitted list of available audio endpoints to observers as an endpoints-changed
 * telecom event.
 */
package cz.dorvezo.libsoftphone.impl

internal class EndpointListCollectorJob(
    private val owner: AudioRoutingLauncher,
) {
    suspend fun run() {
        owner.endpointRepository.availableEndpoints.collect { routes ->
            owner.observerController.sendEvent(TelecomEvent.OnAudioAvailableAudioEndpointsChanged(routes))
        }
    }
}
