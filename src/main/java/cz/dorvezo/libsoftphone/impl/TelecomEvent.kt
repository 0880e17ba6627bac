/*
 * Event types cover a changed or cleared audio endpoint, a new list of available endpoints, and a
 * reported error stack.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint

/**
 * Internal telecom events.
 */
internal sealed interface TelecomEvent {
    data class OnAudioEndpointChanged(val endpoint: AudioEndpoint?): TelecomEvent
    data class OnAudioAvailableAudioEndpointsChanged(
        val endpoints: List<AudioEndpoint>
    ): TelecomEvent
    data class OnTelecomError(val errorStack: List<TelecomError>) : TelecomEvent
}
