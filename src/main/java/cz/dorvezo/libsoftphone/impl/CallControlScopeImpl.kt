/*
 * Holds one call's state for the telecom control API. Call state lives in a mutable flow that
 * module code writes through mutableCallState and that is exposed read-only as callState. Current
 * and available audio endpoints come straight from the AudioFlows passed in. Two streams carry
 * control requests and remote events. Equality and hashing use only callId, so instances with the
 * same id count as one call in sets and maps.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.CallControlResult
import cz.dorvezo.libsoftphone.telecom.CallControlScope
import cz.dorvezo.libsoftphone.telecom.CallType
import cz.dorvezo.libsoftphone.telecom.TelecomCallState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.CoroutineContext

/**
 * Represents an active call.
 */
internal class CallControlScopeImpl(
    /**
     * Unique identifier for distinguishing [CallControlScopeImpl] instances.
     */
    val callId: Long,
    audioEndpointSource: EmulatedTelecomStrategy.AudioFlows,
    override val coroutineContext: CoroutineContext,
    initialState: TelecomCallState,
    private val callType: MutableStateFlow<CallType>,
) : CallControlScope {

    /**
     * This is internal so code in the module can push state changes, while outside callers only
     * see callState.
     */
    internal val mutableCallState = MutableStateFlow<TelecomCallState>(initialState)

    override val callControlEvents: SendStream<CallControlScope.CallControlEvent, CallControlResult> =
        MutableStream<CallControlScope.CallControlEvent, CallControlResult>()

    override val remoteCallControlEvents: MutableStream<CallControlScope.RemoteCallControlEvent, Unit> =
        MutableStream<CallControlScope.RemoteCallControlEvent, Unit>()

    /**
     * This is the source's own flow, so every scope built from the same AudioFlows reports the
     * same endpoint.
     */
    override val currentAudioEndpoint: StateFlow<AudioEndpoint?> = audioEndpointSource.audioEndpointFlow

    override val availableAudioEndpoints: StateFlow<List<AudioEndpoint>> = audioEndpointSource.endpointsFlow

    override val callState: StateFlow<TelecomCallState> = mutableCallState.asStateFlow()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallControlScopeImpl) return false

        // State, context and streams are ignored, so only callId decides equality.
        return callId == other.callId
    }

    override fun hashCode(): Int {
        return callId.hashCode()
    }
}
