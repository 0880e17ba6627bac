/*
 * Wraps either a Telecom CallEndpointCompat or a platform AudioDeviceInfo as an AudioEndpoint,
 * keeping the source object in a sealed BackingObject so it can be recovered later. The companion
 * maps each source's device type onto the shared Type enum and picks a name, and the reverse
 * extensions unwrap the backing object, throwing when the endpoint came from another source.
 * Equality and hashing use only the id, and ordering ranks by type before falling back to the id.
 */
package cz.dorvezo.libsoftphone.telecom

import android.media.AudioDeviceInfo
import androidx.core.telecom.CallEndpointCompat
import cz.dorvezo.commons.debug.renderValueToKotlinSource
import cz.dorvezo.libsoftphone.impl.AudioOutput

/**
 * [AudioEndpoint] implementation backed by a platform object.
 */
class AudioEndpointImpl internal constructor(
    override val id: String,
    override val name: String?,
    override val type: AudioEndpoint.Type,
    override val isSynthetic: Boolean,
    val backingObject: BackingObject,
) : AudioEndpoint {

    /**
     * Only AudioEndpointImpl instances can be compared; any other AudioEndpoint throws, so sorting
     * a mixed list fails.
     */
    override fun compareTo(other: AudioEndpoint): Int {
        if (other !is AudioEndpointImpl) {
            throw IllegalArgumentException("Cannot compare AudioEndpointImpl with ${other::class}")
        }
        // Lower values sort first; any other type sorts last.
        val typeOrder = mapOf(
            AudioEndpoint.Type.Headset to 0,
            AudioEndpoint.Type.Bluetooth to 1,
            AudioEndpoint.Type.Speaker to 2,
            AudioEndpoint.Type.Receiver to 3,
            AudioEndpoint.Type.Streaming to 4,
        )
        // Unmapped types such as Unknown get 5; for example, Headset (0) against Speaker (2) gives
        // a negative result, so the headset sorts first.
        val thisOrder = typeOrder[type] ?: 5
        val otherOrder = typeOrder[other.type] ?: 5
        val result = thisOrder.compareTo(otherOrder)
        if (result.compareTo(0) != 0) {
            return result
        } else {
            // A tie on type rank falls back to lexical id order, so ids "12" and "3" sort with
            // "12" first.
            return id.compareTo(other.id)
        }
    }

    /**
     * Equal if ids are the same.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioEndpointImpl) return false
        // Name, type, synthetic flag and backing object are ignored, so two endpoints with the
        // same id from different sources are equal.
        if (id != other.id) return false
        return true
    }

    /**
     * The hash uses only the id to stay consistent with equals; distinct() in getAllRouteEndpoints
     * relies on this pair.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Renders a fromMock call from the four descriptive values; backingObject is not part of the
     * output.
     */
    override fun toKotlinSource(): String {
        return "AudioEndpointImpl.fromMock(${
            renderValueToKotlinSource(
                id
            )
        }, ${renderValueToKotlinSource(name)}, ${
            renderValueToKotlinSource(
                type
            )
        }, ${renderValueToKotlinSource(isSynthetic)})"
    }

    override fun toString() = "AudioEndpoint($id, name='${name}', type=${type})"

    companion object AudioEndpointConverters {
        fun fromCallEndpointCompat(callEndpointCompat: CallEndpointCompat): AudioEndpointImpl = toAudioEndpoint(callEndpointCompat)

        fun fromAudioDeviceInfo(audioDeviceInfo: AudioDeviceInfo): AudioEndpointImpl = toAudioEndpoint(audioDeviceInfo)

        fun AudioDeviceInfo.asAudioEndpoint(): AudioEndpointImpl = toAudioEndpoint(this)

        /**
         * Returns the [CallEndpointCompat] backing this endpoint.
         */
        fun AudioEndpoint.toCallEndpointCompat(): CallEndpointCompat {
            if (this !is AudioEndpointImpl) {
                throw IllegalArgumentException("Unsupported AudioEndpoint implementation: ${this::class}")
            }
            // An endpoint built from AudioDeviceInfo, a legacy type or a mock is rejected here
            // even though it is an AudioEndpointImpl.
            return (this.backingObject as? BackingObject.BackingCallEndpointCompat)?.callEndpointCompat
                ?: throw IllegalArgumentException(
                    "Cannot convert AudioEndpoint backed by ${this.backingObject::class} to CallEndpointCompat"
                )
        }

        fun toAudioEndpoint(callEndpointCompat: CallEndpointCompat): AudioEndpointImpl {
            // The id is the Telecom identifier's UUID rendered as text; only Bluetooth endpoints
            // keep a name, and all others get null.
            val id = callEndpointCompat.identifier.uuid.toString()
            val name = if (callEndpointCompat.type == CallEndpointCompat.TYPE_BLUETOOTH) callEndpointCompat.name.toString() else null
            val type = when (callEndpointCompat.type) {
                CallEndpointCompat.TYPE_BLUETOOTH -> AudioEndpoint.Type.Bluetooth
                CallEndpointCompat.TYPE_WIRED_HEADSET -> AudioEndpoint.Type.Headset
                CallEndpointCompat.TYPE_EARPIECE -> AudioEndpoint.Type.Receiver
                CallEndpointCompat.TYPE_SPEAKER -> AudioEndpoint.Type.Speaker
                CallEndpointCompat.TYPE_STREAMING -> AudioEndpoint.Type.Streaming
                else -> AudioEndpoint.Type.Unknown
            }
            // Bluetooth endpoints reported under the generic name are treated as synthetic.
            val synthetic = callEndpointCompat.type == CallEndpointCompat.TYPE_BLUETOOTH && callEndpointCompat.name == "Bluetooth Device"

            // Keeping the CallEndpointCompat lets toCallEndpointCompat hand the same object back.
            return AudioEndpointImpl(id, name, type, synthetic, BackingObject.BackingCallEndpointCompat(callEndpointCompat))
        }

        /**
         * Convert an [android.media.AudioDeviceInfo] to an [AudioEndpointImpl].
         */
        fun toAudioEndpoint(audioDeviceInfo: AudioDeviceInfo): AudioEndpointImpl {
            // Built-in speaker and earpiece get no name; every other type, Unknown included, uses
            // the product name if present. A2DP counts as Bluetooth alongside SCO, and USB
            // headsets count as Headset, while other USB devices count as Streaming.
            val (type, name) = when (audioDeviceInfo.type) {
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> AudioEndpoint.Type.Speaker to null
                AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> AudioEndpoint.Type.Receiver to null
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> AudioEndpoint.Type.Bluetooth to audioDeviceInfo.productName?.toString()
                AudioDeviceInfo.TYPE_LINE_ANALOG, AudioDeviceInfo.TYPE_LINE_DIGITAL, AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_HDMI_ARC, AudioDeviceInfo.TYPE_USB_DEVICE, AudioDeviceInfo.TYPE_USB_ACCESSORY -> AudioEndpoint.Type.Streaming to audioDeviceInfo.productName?.toString()
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_USB_HEADSET -> AudioEndpoint.Type.Headset to audioDeviceInfo.productName?.toString()
                else -> AudioEndpoint.Type.Unknown to audioDeviceInfo.productName?.toString()
            }

            // The id is the integer device id as text, so 7 becomes "7"; isSynthetic is always
            // false for platform devices.
            return AudioEndpointImpl(audioDeviceInfo.id.toString(), name, type, isSynthetic = false, BackingObject.BackingAudioDeviceInfo(audioDeviceInfo))
        }

        fun AudioEndpoint.toAudioDeviceInfo(): AudioDeviceInfo {
            if (this !is AudioEndpointImpl) {
                throw IllegalArgumentException("Unsupported AudioEndpoint implementation: ${this::class}")
            }
            // Mirrors toCallEndpointCompat: only endpoints built from AudioDeviceInfo can be
            // unwrapped, and any other backing throws.
            return (this.backingObject as? BackingObject.BackingAudioDeviceInfo)?.audioDeviceInfo
                ?: throw IllegalArgumentException(
                    "Cannot convert AudioEndpoint backed by ${this.backingObject::class} to AudioDeviceInfo"
                )
        }
    }

    /**
     * Records which source produced the endpoint; the two reverse converters dispatch on the
     * subclass present.
     */
    sealed interface BackingObject {
        data class BackingAudioDeviceInfo(val audioDeviceInfo: AudioDeviceInfo) : BackingObject

        data class BackingCallEndpointCompat(val callEndpointCompat: CallEndpointCompat) : BackingObject

        data class BackingLegacyType(val type: AudioOutput) : BackingObject

        data class BackingMock(
            val id: String,
            val name: String?,
            val type: AudioEndpoint.Type,
            val isSynthetic: Boolean,
        ) : BackingObject
    }
}
