package cz.dorvezo.libsoftphone.impl

internal class EventForwardLambda(
    private val host: EmulatedTelecomStrategy
) {
    /**
     * Suspends for the channel's lifetime; returns only once the channel closes.
     */
    suspend fun invoke() {
        val items = host.audioController.receiverRegistrar.audioEndpointsChanged

        // Every value received on the channel is forwarded as a plain Unit event
        items.collect {
            host.emulatedEvents.emit(Unit)
        }
    }
}
