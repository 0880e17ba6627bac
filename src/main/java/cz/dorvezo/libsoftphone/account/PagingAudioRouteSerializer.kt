/*
 * Converts AudioEndpoint.Type to and from a single string for kotlinx.serialization. Writing and
 * reading use separate name tables, and any name written is one that reading accepts.
 */
package cz.dorvezo.libsoftphone.account

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Routes are stored as lowercase strings. Streaming and Unknown both read back as Unknown.
 */
internal object PagingAudioRouteSerializer: KSerializer<AudioEndpoint.Type> {
    /**
     * A primitive STRING descriptor makes formats store a bare value, e.g. JSON "speaker", not an
     * object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PagingAudioRoute", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: AudioEndpoint.Type) {
        // This when has no else branch, so adding a Type entry stops compilation here until that
        // entry is given a name.
        val name = when (value) {
            AudioEndpoint.Type.Receiver -> "receiver"
            AudioEndpoint.Type.Speaker -> "speaker"
            AudioEndpoint.Type.Bluetooth -> "bluetooth"
            AudioEndpoint.Type.Headset -> "headset"
            AudioEndpoint.Type.Unknown -> "unknown"
            AudioEndpoint.Type.Streaming -> "unknown"
        }
        // The value written is always one of five names, and deserialize accepts each of them, so
        // a written route never throws when read back.
        encoder.encodeString(name)
    }

    override fun deserialize(decoder: Decoder): AudioEndpoint.Type {
        val name = decoder.decodeString()
        // Matching ignores case, so "BluetoothSCO", "bluetootha2dp" and "bluetooth" all become
        // Bluetooth. "unknown" becomes Unknown. Any other name throws IllegalArgumentException.
        return when (name.lowercase()) {
            "receiver" -> AudioEndpoint.Type.Receiver
            "speaker" -> AudioEndpoint.Type.Speaker
            "bluetoothSCO".lowercase(), "bluetoothA2DP".lowercase(), "bluetooth" -> AudioEndpoint.Type.Bluetooth
            "headset" -> AudioEndpoint.Type.Headset
            "unknown" -> AudioEndpoint.Type.Unknown
            else -> throw IllegalArgumentException("Unknown audio route: $name")
        }
    }
}
