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

    companion object {
        /**
         * Device types a call's audio can be routed to without Telecom.
         */
        private val routeDeviceTypes = setOf(
            android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE,
            android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
            android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET,
            android.media.AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            android.media.AudioDeviceInfo.TYPE_USB_HEADSET,
            android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
        )

        /**
         * The endpoints the system offers for communication audio right now: from API 31 the
         * available communication devices, before that the output devices of the route types.
         * The list is sorted by [compareTo].
         */
        fun getAllRouteEndpoints(audioManager: android.media.AudioManager): List<AudioEndpoint> {
            val devices = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                audioManager.availableCommunicationDevices
            } else {
                audioManager.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS).filter { it.type in routeDeviceTypes }
            }
            return devices.map { AudioEndpointImpl.fromAudioDeviceInfo(it) }.distinct().sorted()
        }
    }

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
