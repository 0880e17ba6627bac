/*
 * Holds the observable state of one telecom call and the two event streams that link it to
 * call-control code. Internal mutable flows are written within the module, while the
 * CallControlScope members give outside callers read-only StateFlow views or one side of each
 * stream. The companion's restoreCallState replays a saved state by sending the matching control
 * event.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.libsoftphone.telecom.CallControlScope.CallControlEvent
import cz.dorvezo.libsoftphone.telecom.CallControlScope.RemoteCallControlEvent
import kotlin.collections.emptyList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class TelecomCallControl(override val coroutineContext: CoroutineContext, callAttributes: TelecomStrategy.CallAttributes) :
    CallControlScope {
    /**
     * callControlEvents exposes this same stream, but only through its SendStream side.
     */
    internal val callControlEventStream = MutableStream<CallControlEvent, CallControlResult>()
    override val callControlEvents: SendStream<CallControlEvent, CallControlResult> get() = callControlEventStream
    override val remoteCallControlEvents: ReceiveStream<RemoteCallControlEvent, Unit> get() = remoteEvents
    internal val remoteEventStream = MutableStream<RemoteCallControlEvent, Unit>()
    val remoteEvents get() = remoteEventStream

    /**
     * These start as null and an empty list until something in the module publishes values.
     * Writers use these internal flows, and readers use the read-only views below.
     */
    internal val currentAudioEndpointState = MutableStateFlow<AudioEndpoint?>(null)
    internal val availableAudioEndpointsState = MutableStateFlow<List<AudioEndpoint>>(emptyList())
    /**
     * The getter reads the private field on each access, so declaring that field on the next line
     * is fine once construction has finished.
     */
    override val currentAudioEndpoint: StateFlow<AudioEndpoint?> get() = currentAudioEndpointFlow
    private val currentAudioEndpointFlow = currentAudioEndpointState.asStateFlow()
    override val availableAudioEndpoints: StateFlow<List<AudioEndpoint>> get() = availableAudioEndpointsFlow
    private val availableAudioEndpointsFlow = availableAudioEndpointsState.asStateFlow()
    /**
     * This is seeded from callAttributes, so a call can start in whatever state the attributes
     * give rather than a fixed one.
     */
    internal val callStateMutable = MutableStateFlow(callAttributes.initialTelecomCallState)
    override val callState: StateFlow<TelecomCallState> get() = callStateFlow
    internal val callStateFlow = callStateMutable.asStateFlow()
    internal val callTypeMutable = MutableStateFlow(callAttributes.callType)
    val callType: StateFlow<CallType> = callTypeMutable.asStateFlow()

    var currentState: TelecomCallState? = null
    var callJob: Job? = null


    companion object {
        /**
         * Only Active, Inactive and Disconnected send an event, and the waiting and ringing states
         * need no action. For example, a saved Disconnected state sends Disconnect carrying its
         * disconnectCause.
         */
        suspend fun CallControlScope.restoreCallState(state: TelecomCallState) {
            log.debug("Restoring call state: $state")
            when (state) {
                is TelecomCallState.WaitingToConnect,
                is TelecomCallState.Ringing,
                is TelecomCallState.RingingSilenced,
                    -> {
                    // nothing to restore
                }
                TelecomCallState.Active -> {
                    callControlEvents.send(CallControlEvent.SetActive)
                }
                TelecomCallState.Inactive -> {
                    callControlEvents.send(CallControlEvent.SetInactive)
                }
                is TelecomCallState.Disconnected -> {
                    callControlEvents.send(CallControlEvent.Disconnect(state.disconnectCause))
                }
            }
        }
    }
}
