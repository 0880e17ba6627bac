package cz.dorvezo.libsoftphone.telecom

import android.net.Uri
import kotlinx.coroutines.flow.StateFlow

/**
 * Telecom strategy abstraction over Android Platform Api.
 */
public interface TelecomStrategy {

    /**
     * Immediately attempt to register with the specific telecom strategy.
     * Or rather, prepare environment to be eligible to route calls through it.
     */
    public fun registerWithTelecom(): RegistrationResult

    /**
     * Queries again for currently available starting audio endpoints.
     */
    public fun reloadAudioEndpoints()

    /**
     * Audio endpoints available for a new call to start with.
     */
    public val availableStartingAudioEndpoints: StateFlow<List<AudioEndpoint>>

    /** Attributes of a call reported through a strategy. */
    public data class CallAttributes(
        val groupId: String,
        val displayName: CharSequence,
        val address: Uri,
        val direction: CallDirection,
        val callType: CallType,
        val callCapabilities: CallCapabilities,
        val isEmergencyCall: Boolean,
        val preferredStartingAudioEndpoint: AudioEndpoint? = null
    ) {

        // Outgoing calls start waiting to connect and incoming calls start ringing, so no call
        // begins Active.
        public val initialTelecomCallState: TelecomCallState
            get() = when (direction) {
                CallDirection.Outgoing -> TelecomCallState.WaitingToConnect
                CallDirection.Incoming -> TelecomCallState.Ringing
            }
    }


    /**
     * Reports a new call and hands its control scope to [block].
     *
     * @param callAttributes Attributes of the call to report.
     * @param block Receives the control scope of the reported call.
     */
    public suspend fun addCall(
        callAttributes: CallAttributes,
        block: (CallControlScope) -> Unit
    )

    /**
     * Capabilities a reported call declares. By default a call can be held but cannot be streamed
     * or transferred.
     */
    public data class CallCapabilities(
        /**
         * Whether the call can be set inactive.
         */
        val supportsSetInactive: Boolean = true,

        /**
         * Whether the call supports streaming.
         */
        val supportsStream: Boolean = false,

        /**
         * Whether the call supports transfer.
         */
        val supportsTransfer: Boolean = false,
    )

    /**
     * Result of [registerWithTelecom].
     */
    public enum class RegistrationResult {
        Success,
        MissingPermissions,
        UnknownError
    }
}
