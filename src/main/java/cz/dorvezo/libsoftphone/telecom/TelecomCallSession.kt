/*
 * Holds the routing state of one call as state flows and runs the call's routing helpers as
 * coroutines in its own scope, because the session is a CoroutineScope over the given context.
 * Construction starts every helper, and each helper receives the session and reads its flows,
 * streams and collaborators through the internal accessors. requestEndpointChange launches a
 * request and then a wait for the endpoint on routingScope, and maps the outcome to a
 * CallControlResult; switchEndpointWithRetry repeats it up to a bound.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.MutableStream
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.libsoftphone.impl.AudioEndpointFlow
import cz.dorvezo.libsoftphone.impl.AudioEndpointListFlow
import cz.dorvezo.libsoftphone.impl.TelecomStateTypeLambda
import cz.dorvezo.libsoftphone.impl.TelecomStateTypePairer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.coroutineScope

internal class TelecomCallSession(
    override val coroutineContext: CoroutineContext,
    private val _callAttributes: TelecomStrategy.CallAttributes,
    androidXRemoteControlEvents: ReceiveStream<EndpointEvent, Unit>,
    private val _androidXControlEvents: SendStream<CallControlScope.CallControlEvent, CallControlResult>,
    private val _audioEndpointFilter: WearableAudioFilter,
    private val _telecomTrackingEventReporter: TelecomErrorReporter,
) : CallControlScope {

    /**
     * Seeded from the call attributes; runWithCallType and observeCallType combine it with
     * callTypeFlow, so a change to either one re-evaluates their call-type gates.
     */
    override val callState: MutableStateFlow<TelecomCallState> = MutableStateFlow(_callAttributes.initialTelecomCallState)
    internal val callTypeFlow: MutableStateFlow<CallType> = MutableStateFlow(_callAttributes.callType)
    internal val routingModeFlow: MutableStateFlow<RoutingMode?> = MutableStateFlow(null)
    internal val requestedEndpointFlow: MutableStateFlow<AudioEndpoint?> = MutableStateFlow(null)
    internal val targetEndpointFlow: MutableStateFlow<AudioEndpoint?> = MutableStateFlow(null)

    override val callControlEvents: MutableStream<CallControlScope.CallControlEvent, CallControlResult> = MutableStream()

    internal val remoteEventStream: MutableStream<CallControlScope.RemoteCallControlEvent, Unit> = MutableStream()
    override val remoteCallControlEvents: ReceiveStream<CallControlScope.RemoteCallControlEvent, Unit> = remoteEventStream

    /**
     * Begins with both sides null; because Transition compares by value, assigning an equal
     * transition does not emit, so currentAudioEndpoint sees only real changes.
     */
    internal val endpointTransitionFlow = MutableStateFlow(
        Transition<AudioEndpoint>(from = null, to = null)
    )
    /**
     * Eager sharing in the session's own scope starts collecting at construction and keeps
     * collecting until the session's Job ends; readers get null until AudioEndpointFlow emits.
     */
    override val currentAudioEndpoint: StateFlow<AudioEndpoint?> = AudioEndpointFlow(endpointTransitionFlow)
        .stateIn(this, SharingStarted.Eagerly, initialValue = null)

    internal val endpointListTransitionFlow = MutableStateFlow(
        Transition<List<AudioEndpoint>>(from = null, to = listOf())
    )
    override val availableAudioEndpoints: StateFlow<List<AudioEndpoint>> = AudioEndpointListFlow(endpointListTransitionFlow)
        .stateIn(this, SharingStarted.Eagerly, initialValue = listOf())

    // Child scope on which endpoint change requests are launched.
    internal var routingScope: CoroutineScope = this + Job(coroutineContext[Job])

    private val speakerWorkaroundJob: Job

    /** The constructor's collaborators, as the session's helpers read them. */
    internal val callAttributes: TelecomStrategy.CallAttributes get() = _callAttributes
    internal val audioEndpointFilter: WearableAudioFilter get() = _audioEndpointFilter
    internal val trackingEventReporter: TelecomErrorReporter get() = _telecomTrackingEventReporter
    internal val controlEventSender: SendStream<CallControlScope.CallControlEvent, CallControlResult> get() = _androidXControlEvents

    /** The speaker workaround job; helpers that take over the routing cancel it. */
    internal val sessionJob: Job get() = speakerWorkaroundJob

    /**
     * Kotlin runs initializers and init blocks top to bottom, so this block must stay below the
     * properties above; placed higher, the launches would see routingScope and the flows before
     * they are set.
     */
    init {
        launch {
            CallStateCollectJob(this@TelecomCallSession).run()
        }

        launch {
            CallTypeObserver(this@TelecomCallSession).observe()
        }

        androidXRemoteControlEvents.receiveIn(this, RemoteCallEventHandler(this@TelecomCallSession)::handle)

        callControlEvents.receiveIn(this, SessionCallControlEventHandler(this@TelecomCallSession)::handle)

        // Launched on routingScope, whose Job is a child of the session's Job: cancelling
        // routingScope stops this without ending the session, and ending the session stops it too.
        routingScope.launch {
            PreferredEndpointApplier(this@TelecomCallSession).applyPreferredEndpoint()
        }

        speakerWorkaroundJob = launch {
            SpeakerWorkaroundStarter(this@TelecomCallSession).start()
        }

        launch {
            AudioRouteStarter(this@TelecomCallSession).start()
        }

        launch {
            AudioRouteSetupCoroutine(this@TelecomCallSession)()
        }

        launch {
            AudioRouteLauncher(this@TelecomCallSession).run()
        }

        launch {
            AudioRouteStartLambda(this@TelecomCallSession)()
        }

        launch {
            VideoUpgradeRouteCoroutine(this@TelecomCallSession).run()
        }

        launch {
            AudioAnswerRouteCoroutine(this@TelecomCallSession).run()
        }
    }

    /**
     * Suspends until a distinct state/type pair passes ActiveCallTypeMatcher for callType, then
     * runs block once. coroutineScope makes this wait for the children block launches.
     */
    suspend fun runWithCallType(callType: CallType, block: suspend () -> Unit) {
        // combine emits as soon as both state flows hold a value, which is at once, and
        // distinctUntilChanged drops a pair equal to the previous one.
        val typePairs = callState.combine(
            callTypeFlow,
            TelecomStateTypeLambda()::invoke
        ).distinctUntilChanged()
        // The matching pair itself is discarded; if no pair ever matches, this suspends until the
        // calling coroutine is cancelled.
        typePairs.first(ActiveCallTypeMatcher(callType)::invoke)
        coroutineScope { block() }
    }

    /**
     * collectLatest cancels the running ActiveCallTypeFilter call whenever a new distinct pair
     * arrives; both sources are StateFlows, which never complete, so this ends only by
     * cancellation or an exception.
     */
    suspend fun observeCallType(callType: CallType, block: suspend () -> Unit) {
        callState.combine(callTypeFlow) { state, type -> TelecomStateTypePairer(state, type).pair() }
            .distinctUntilChanged().collectLatest(
                ActiveCallTypeFilter(callType, block)::invoke
            )
    }

    suspend fun requestEndpointChange(endpoint: AudioEndpoint, timeout: kotlin.time.Duration): CallControlResult? {
        log.info("Requesting automatic audio endpoint change to %s", endpoint)
        // Phase one: the coroutine launched on routingScope is relied on to complete result, and
        // await suspends until it does.
        val result = CompletableDeferred<CallControlResult?>()
        routingScope.launch {
            EndpointChangeRequest(result, this@TelecomCallSession, endpoint)
        }
        val callControlResult = result.await()
        // An Error from phase one is returned without waiting; any other value, null included,
        // goes on to phase two.
        return if (callControlResult is CallControlResult.Error) {
            callControlResult
        } else {
            // Phase two waits up to timeout for the endpoint: true maps to Success, false to
            // Error.Unknown and null to null, so a request that succeeded but was followed by a
            // false still yields Error.Unknown.
            val completed = CompletableDeferred<Boolean?>()
            routingScope.launch {
                WaitForAudioEndpoint(completed, this@TelecomCallSession, endpoint, timeout)
            }
            when (completed.await()) {
                true -> {
                    CallControlResult.Success
                }
                false -> {
                    CallControlResult.Error.Unknown
                }
                null -> {
                    null
                }
            }
        }
    }

    /**
     * Returns the first Success, Error.Unknown once the attempts run out, or null as soon as any
     * request returns null. For example, with maxAttempts = 2 and both requests failing: request 1
     * fails, the log shows 1/2 and attempt becomes 1; request 2 fails, the log shows 2/2 and
     * attempt becomes 2, so Error.Unknown is returned.
     */
    suspend fun switchEndpointWithRetry(
        endpoint: AudioEndpoint,
        timeout: kotlin.time.Duration,
        maxAttempts: Int,
    ): CallControlResult? {
        // A bound of zero or less returns Error.Unknown without making any request.
        if (maxAttempts <= 0) {
            return CallControlResult.Error.Unknown
        }
        var callControlResult = requestEndpointChange(endpoint, timeout)
        var attempt = 0
        while (callControlResult != null) {
            if (callControlResult is CallControlResult.Success) {
                return callControlResult
            }
            log.warning(
                "Failed to automatically change audio endpoint to %s, attempt %d/%d",
                endpoint, attempt + 1, maxAttempts
            )
            // A switch through the receiver is tried before retrying bluetooth.
            if (endpoint.type == AudioEndpoint.Type.Bluetooth) {
                // The receiver is looked up in the current list after each failure, and the result
                // of switching to it is ignored. This also happens after the last failed attempt,
                // so a bluetooth switch that never succeeds leaves the receiver requested.
                val receiverEndpoint = availableAudioEndpoints.value.find { it.type == AudioEndpoint.Type.Receiver }
                if (receiverEndpoint != null) {
                    log.warning(
                        "Attempting to switch to receiver %s before retrying to switch to bluetooth %s",
                        receiverEndpoint,
                        endpoint
                    )
                    requestEndpointChange(receiverEndpoint, timeout)
                }
            }
            attempt++
            if (attempt >= maxAttempts) {
                return CallControlResult.Error.Unknown
            }
            callControlResult = requestEndpointChange(endpoint, timeout)
        }
        // Reached only when a request returned null; that null is passed to the caller and not
        // counted as a failed attempt.
        return null
    }

    companion object {
        internal val log = Log(TelecomCallSession::class.java)
    }

    enum class RoutingMode {
        Telecom,
        App,
    }

    /**
     * Equality is by from and to, so a MutableStateFlow holding a Transition ignores an
     * assignment equal to its current value. A null side hashes as 0, which keeps hashCode
     * consistent with equals.
     */
    class Transition<T>(val from: T?, val to: T?) {
        override fun toString(): String {
            return "$from -> $to"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Transition<*>) return false

            // Both sides are compared with ==, so two list transitions holding equal lists are
            // equal even when the list objects differ.
            if (from != other.from) return false
            if (to != other.to) return false

            return true
        }

        override fun hashCode(): Int {
            var result = from?.hashCode() ?: 0
            result = 31 * result + (to?.hashCode() ?: 0)
            return result
        }
    }
}

/** The endpoint a transition arrives at. */
internal val TelecomCallSession.Transition<AudioEndpoint>.endpoint: AudioEndpoint? get() = to

/** The endpoint list a transition arrives at; empty while unknown. */
internal val TelecomCallSession.Transition<List<AudioEndpoint>>.endpoints: List<AudioEndpoint> get() = to.orEmpty()
