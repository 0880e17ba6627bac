package cz.dorvezo.libsoftphone.telecom

/**
 * Represents an event about changes of the audio endpoints or of the call control state.
 */
sealed interface EndpointEvent {
    /**
     * Triggered when the currently active audio endpoint changes.
     * @param endpoint the new audio endpoint
     */
    class CurrentEndpointChanged(
        val endpoint: AudioEndpoint?
    ) : EndpointEvent {
        /**
         * Equality depends only on the endpoint, and two events with a null endpoint are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CurrentEndpointChanged) return false

            if (endpoint != other.endpoint) return false

            return true
        }

        /**
         * A null endpoint hashes to 0, consistent with equals.
         */
        override fun hashCode(): Int = endpoint.hashCode()

        override fun toString(): String = "CurrentAudioEndpointChanged(newEndpoint=$endpoint)"
    }

    /**
     * Triggered when the list of available audio endpoints changes.
     * @param newEndpoints available audio endpoints
     */
    class AvailableEndpointsChanged(
        val newEndpoints: List<AudioEndpoint>
    ) : EndpointEvent {
        /**
         * List equality is element-wise and order-sensitive, so the same endpoints in a different
         * order make an unequal event.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AvailableEndpointsChanged) return false

            if (newEndpoints != other.newEndpoints) return false

            return true
        }

        override fun hashCode(): Int = newEndpoints.hashCode()

        override fun toString(): String = "AvailableAudioEndpointsChanged(newEndpoints=$newEndpoints)"
    }

    /**
     * Represents remote changes to the call control events that were not directly initiated
     * by this device.
     */
    class RemoteCallControlEventChanged(
        val event: CallControlScope.RemoteCallControlEvent
    ) : EndpointEvent {
        /**
         * Relies on the equals of RemoteCallControlEvent itself.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RemoteCallControlEventChanged) return false

            if (event != other.event) return false

            return true
        }

        override fun hashCode(): Int = event.hashCode()

        override fun toString(): String = "RemoteCallControlEvent(event=$event)"
    }
}
