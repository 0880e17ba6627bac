/*
 * Holds a call event and its available endpoints, and on run returns the observer's choice of
 * starting audio endpoint.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.Observer
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint

internal class StartAudioEndpointAction(
    private val observer: Observer,
    private val event: CallEvent,
    private val endpoints: List<AudioEndpoint>,
) {
    suspend fun run() = observer.getStartingAudioEndpoint(event, endpoints)
}
