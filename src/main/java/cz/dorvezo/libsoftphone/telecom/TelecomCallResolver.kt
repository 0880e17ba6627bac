package cz.dorvezo.libsoftphone.telecom

import android.net.Uri
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.impl.AndroidPreferencesRepositoryImpl
import cz.dorvezo.libsoftphone.impl.EmergencyNumberDetector
import cz.dorvezo.libsoftphone.impl.ObserverBridge
import cz.dorvezo.libsoftphone.impl.TabletDetector
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys

/**
 * Encapsulates policy decisions: which audio endpoint to use, call type, direction,
 * display name, and address resolution.
 */
internal class TelecomCallResolver(
    private val _preferencesRepository: AndroidPreferencesRepositoryImpl,
    private val _deviceCharacteristicsProvider: TabletDetector,
    private val _emergencyNumberDetector: EmergencyNumberDetector,
    private val _observerController: ObserverBridge,
    private val _callRepositoryJni: CallRepositoryJni
) {

    /**
     * Resolve which audio endpoint should be used, considering observer overrides and
     * platform preferences.
     */
    suspend fun resolveAudioEndpoint(
        audioEndpoints: List<AudioEndpoint>,
        group: AndroidCallRepository.Group,
        callType: CallType
    ): AudioEndpoint? {
        // Only the first call in the group is offered to the observer. An empty group skips the
        // observer entirely and falls through to the default logic.
        val customAudioEndpoint = group.calls.value.firstOrNull()
            ?.let {
                _observerController.notifyCallEventWithItems(
                    callObjectId = it.callObjectId,
                    items = audioEndpoints
                )
            }
            // The observer answers with the id of one of the offered endpoints.
            ?.let { id -> audioEndpoints.firstOrNull { endpoint -> endpoint.id == id } }

        // A non-null observer choice always wins over the tablet auto-speaker policy below.
        if (customAudioEndpoint != null) {
            log.debug("Starting audio endpoint from observer: $customAudioEndpoint")
            return customAudioEndpoint
        }

        // Fall back to default logic: auto-speaker on tablet for audio calls
        // when no headset, Bluetooth or streaming endpoint is available
        val defaultAudioEndpoint = when (callType) {
            // Video calls never get a default endpoint here; null leaves the initial choice to the
            // platform.
            CallType.Video -> null
            CallType.Audio -> if (
                _preferencesRepository.getCurrentValue(PreferenceKeys.autoSpeakerOnTablet) == true &&
                _deviceCharacteristicsProvider.isTablet() &&
                audioEndpoints.none {
                    // Any one of these endpoint types blocks auto-speaker, even if a speaker is
                    // also listed.
                    it.type == AudioEndpoint.Type.Headset ||
                        it.type == AudioEndpoint.Type.Bluetooth ||
                        it.type == AudioEndpoint.Type.Streaming
                }
            ) audioEndpoints.firstOrNull { it.type == AudioEndpoint.Type.Speaker } else null
        }

        return defaultAudioEndpoint
            .also { log.debug("Starting audio endpoint from default logic: $it") }
    }

    /**
     * Build call attributes from remote call state data.
     * Resolves display name, address, direction, call type, and audio endpoint.
     */
    suspend fun buildCallAttributes(
        group: AndroidCallRepository.Group,
        list: List<AudioEndpoint>
    ): TelecomStrategy.CallAttributes {
        // Names of all calls are joined, and calls whose name lookup returns null are skipped. For
        // example, names "A" and "B" give "A, B". If no call yields a name, the result is
        // "Unknown".
        val displayName = buildList<String> {
            group.calls.value.forEach {
                _callRepositoryJni.getDisplayName.send(it.callObjectId)?.let(::add)
            }
        }.joinToString(", ")
            .ifEmpty { "Unknown" }

        // Uses the first call that has a URI. If none has one, a placeholder tel: URI is used so
        // the address is never null.
        val address = group.calls.value.firstNotNullOfOrNull { it.uri }
            ?: Uri.parse("tel:unknown")

        // The whole group is flagged as emergency if any single call in it is one.
        val isEmergency = group.calls.value.any { _emergencyNumberDetector.isEmergencyCall(it) }

        // Direction: for single-call groups use the call's direction;
        // merged (multi-call) groups use outgoing.
        val direction = if (group.calls.value.size == 1)
            // A single call with no known direction is also treated as outgoing.
            group.calls.value[0].direction ?: CallDirection.Outgoing
        else CallDirection.Outgoing
        val callType = group.resolveCallType()

        log.debug("Determined details for group ${group.id}: " +
                "direction: $direction, call type: $callType, " +
                "display name: $displayName, address: $address, isEmergency: $isEmergency")

        // Runs after the call type is resolved, because the default endpoint logic depends on
        // audio vs video.
        val audioEndpoint = resolveAudioEndpoint(list, group, callType)

        return TelecomStrategy.CallAttributes(
            groupId = group.id,
            displayName = displayName,
            address = address,
            direction = direction,
            callType = callType,
            callCapabilities = TelecomStrategy.CallCapabilities(true, false, false),
            isEmergencyCall = isEmergency,
            preferredStartingAudioEndpoint = audioEndpoint
        )
    }

    /**
     * Resolve the call type (audio vs video) based on call direction and video flags.
     * For incoming calls: check if video is enabled for incoming.
     * For outgoing calls: check if video is enabled for outgoing.
     * If any call in the group is video, the group is video.
     */
    suspend fun AndroidCallRepository.Group.resolveCallType(): CallType {
        // Stops at the first call that reports video. Calls with a null direction are never
        // queried and count as audio. An empty group resolves to Audio.
        calls.value.forEach {
            if (it.direction == CallDirection.Incoming) {
                if (_callRepositoryJni.hasIncomingVideo.send(it.callObjectId)) {
                    return CallType.Video
                }
            } else if (it.direction == CallDirection.Outgoing) {
                if (_callRepositoryJni.hasOutgoingVideo.send(it.callObjectId)) {
                    return CallType.Video
                }
            }
        }
        return CallType.Audio
    }

    companion object
}
