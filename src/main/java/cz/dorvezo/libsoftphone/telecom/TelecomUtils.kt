/*
 * Translates the library's own call attributes and disconnect causes into the androidx
 * core-telecom and android.telecom types used when adding and ending a call, and ranks available
 * audio endpoints to choose one to fall back to. The functions share no state and each maps its
 * input directly, so they can be called in any order.
 */
package cz.dorvezo.libsoftphone.telecom

import androidx.core.telecom.CallAttributesCompat
import androidx.core.telecom.CallControlScope

/**
 * Each direction and call type maps to exactly one CallAttributesCompat constant, and the when
 * expressions are exhaustive, so a new CallDirection or CallType case will not compile until it is
 * mapped here.
 */
internal fun TelecomStrategy.CallAttributes.toCallAttributesCompat() = CallAttributesCompat(
    displayName = displayName,
    address = address,
    direction = when (direction) {
        CallDirection.Incoming -> CallAttributesCompat.DIRECTION_INCOMING
        CallDirection.Outgoing -> CallAttributesCompat.DIRECTION_OUTGOING
    },
    callType = when (callType) {
        CallType.Audio -> CallAttributesCompat.CALL_TYPE_AUDIO_CALL
        CallType.Video -> CallAttributesCompat.CALL_TYPE_VIDEO_CALL
    },
    callCapabilities = with(callCapabilities) {
        // Capabilities form a bit mask: each supported flag is ORed in, so with none set the
        // result is 0, and with set-inactive and stream set it is SUPPORTS_SET_INACTIVE or
        // SUPPORTS_STREAM.
        var callCapabilities: Int = 0
        if (supportsSetInactive) { callCapabilities = callCapabilities.or(CallAttributesCompat.SUPPORTS_SET_INACTIVE)}
        if (supportsStream) { callCapabilities = callCapabilities.or(CallAttributesCompat.SUPPORTS_STREAM)}
        if (supportsTransfer) { callCapabilities = callCapabilities.or(CallAttributesCompat.SUPPORTS_TRANSFER)}
        callCapabilities
    }
)

/**
 * The inner disconnect calls pass an android.telecom.DisconnectCause, so they resolve to the
 * scope's own disconnect rather than recursing into this extension.
 */
internal suspend fun CallControlScope.disconnect(cause: DisconnectCause): androidx.core.telecom.CallControlResult {
    val androidCause = when (cause) {
        DisconnectCause.Error -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.ERROR)
        DisconnectCause.Local -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.LOCAL)
        DisconnectCause.Remote -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.REMOTE)
        DisconnectCause.Canceled -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.CANCELED)
        DisconnectCause.Missed -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.MISSED)
        DisconnectCause.Rejected -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.REJECTED)
        DisconnectCause.Busy -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.BUSY)
        DisconnectCause.Restricted -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.RESTRICTED)
        DisconnectCause.Other -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.OTHER)
        DisconnectCause.ConnectionManagerNotSupported -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.CONNECTION_MANAGER_NOT_SUPPORTED)
        DisconnectCause.AnsweredElsewhere -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.ANSWERED_ELSEWHERE)
        DisconnectCause.CallPulled -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.CALL_PULLED)
        DisconnectCause.Unknown -> android.telecom.DisconnectCause(android.telecom.DisconnectCause.UNKNOWN)
    }
    // Only one retry is made. For example, BUSY is retried as REMOTE while MISSED is kept, and an
    // exception thrown by the retry propagates to the caller.
    try {
        return disconnect(androidCause)
    } catch (_: Exception) {
        // Retry with the code limited to local, remote, missed or rejected, defaulting to remote
        return disconnect(android.telecom.DisconnectCause(
            androidCause.code.takeIf { it == android.telecom.DisconnectCause.LOCAL ||
                    it == android.telecom.DisconnectCause.REMOTE ||
                    it == android.telecom.DisconnectCause.MISSED ||
                    it == android.telecom.DisconnectCause.REJECTED }
                ?: android.telecom.DisconnectCause.REMOTE
        ))
    }
}


/**
 * Chooses headset or non-wearable bluetooth if possible, otherwise falls back
 * to receiver.
 */
internal fun pickPreferredEndpoint(
    filter: WearableAudioFilter,
    endpoints: List<AudioEndpoint>
) =
    endpoints.firstOrNull { it.type == AudioEndpoint.Type.Headset }
        ?: endpoints.firstOrNull { it.type == AudioEndpoint.Type.Bluetooth && !filter.isWearableBluetooth(it) }
        ?: endpoints.firstOrNull { it.type == AudioEndpoint.Type.Receiver }
