package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint

/**
 * Requests to change call audio routing; AudioEndpointActionHandler maps each case to a routing
 * operation.
 */
sealed interface AudioEndpointAction {

    /**
     * The action to trigger audio endpoint reset.
     */
    object ResetEndpointAction : AudioEndpointAction

    /**
     * Set the audio endpoint of the call
     * @param endpoint the new expected audio endpoint
     */
    data class SetCallAudioEndpoint(val endpoint: AudioEndpoint) : AudioEndpointAction

    /**
     * The action to trigger audio endpoint(speaker/earphones) selection.
     */
    object AutoSelectEndpointAction : AudioEndpointAction
}
