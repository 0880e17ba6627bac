package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.CallControlResult
import cz.dorvezo.libsoftphone.telecom.CallControlScope
import cz.dorvezo.libsoftphone.telecom.CallControlScope.CallControlEvent
import cz.dorvezo.libsoftphone.telecom.CallControlScope.RemoteCallControlEvent
import cz.dorvezo.libsoftphone.telecom.CallType
import cz.dorvezo.libsoftphone.telecom.TelecomCallState
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Control scope of one call emulated by [EmulatedTelecomStrategy]. The strategy drives the state
 * and answers [callControlEvents]; [remoteCallControlEvents] carries what the emulation decides on
 * its own (silencing, holding). The audio endpoints are the strategy's shared ones.
 */
internal class EmulatorCallScopeImpl(
    val id: Long,
    audioFlows: EmulatedTelecomStrategy.AudioFlows,
    parentContext: CoroutineContext,
    initialState: TelecomCallState,
    /** The call type, changed by answer and call type change requests. */
    val callType: MutableStateFlow<CallType>,
) : CallControlScope {

    /**
     * A child job of the launching coroutine, so cancelling this scope ends only this call's work.
     */
    override val coroutineContext: CoroutineContext = parentContext + Job(parentContext[Job])

    val mutableCallState = MutableStateFlow(initialState)
    override val callState: StateFlow<TelecomCallState> = mutableCallState

    override val currentAudioEndpoint: StateFlow<AudioEndpoint?> = audioFlows.audioEndpointFlow
    override val availableAudioEndpoints: StateFlow<List<AudioEndpoint>> = audioFlows.endpointsFlow

    override val callControlEvents = MutableStream<CallControlEvent, CallControlResult>()
    override val remoteCallControlEvents = MutableStream<RemoteCallControlEvent, Unit>()
}
