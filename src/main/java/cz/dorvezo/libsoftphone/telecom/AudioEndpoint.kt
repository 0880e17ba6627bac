package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.commons.debug.KotlinSourceGeneratable

/**
 * Platform-specific audio endpoint information.
 */
interface AudioEndpoint : Comparable<AudioEndpoint>, KotlinSourceGeneratable {
    /**
     * In AudioEndpointImpl, id alone decides equality and breaks ordering ties within a type.
     */
    val id: String

    val name: String?

    val type: Type

    /**
     * For CallEndpointCompat-backed endpoints this is true only for Bluetooth endpoints reported
     * under the generic name.
     */
    val isSynthetic: Boolean

    /**
     * Type of audio endpoint.
     */
    enum class Type {
        /**
         * Unknown is absent from AudioEndpointImpl's rank map, so it sorts after every other type.
         */
        Unknown,
        Receiver,
        Speaker,
        Bluetooth,
        Headset,
        Streaming,
    }
}
