package cz.dorvezo.libsoftphone.impl

/**
 * Registers for audio device change notifications.
 */
internal class AudioDeviceRegistration(
    private val state: AudioEndpointManager
) {
    /**
     * Only registers the observer; its events are read from deviceObserver.eventsChannel by
     * AudioDeviceEventCollector.
     */
    suspend fun register() {
        state.deviceObserver.register()
    }
}
