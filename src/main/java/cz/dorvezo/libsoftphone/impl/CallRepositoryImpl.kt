/*
 * Keeps an in-memory model of calls and call groups in step with a stream of change events from
 * the native call layer. The init block dispatches each event. Added calls and created groups get
 * their own child scope with logging collectors and are appended to the calls or groups StateFlow.
 * Later events look the call or group up by id, update its flows, and have the owning group
 * recompute its combined state and hold state. Removal events mark live calls Terminated, drop the
 * entry from its list and cancel its scope. Events naming an id not in the lists throw, so each
 * call or group must be added before any event that names it.
 */
package cz.dorvezo.libsoftphone.impl

import android.net.Uri
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.call.CallHoldStates
import cz.dorvezo.libsoftphone.call.CallState
import cz.dorvezo.libsoftphone.call.TerminationInfo
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallObjectId
import cz.dorvezo.libsoftphone.telecom.CallDirection
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.CallAdded
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.CallEnded
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.CallHoldStateChanged
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.CallRemoved
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.CallStateChanged
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.EverythingGone
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.GroupCreated
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.GroupGotNewCall
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.GroupLostCall
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallChangeEvent.GroupRemoved
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Serves both as the call repository read by the app and as an EventListener; the events stream is
 * only consumed in init and is not kept as a field.
 */
internal class CallRepositoryImpl(
    private val _coroutineScope: CoroutineScope,
    events: ReceiveStream<CallChangeEvent, Unit>,
) : AndroidCallRepository, EventListener {

    /**
     * Backing list of groups; every write assigns a new list so the StateFlow sees a new value.
     * Since groups compare by id, a new list whose ids match the old one is not re-emitted.
     */
    private val groupList = MutableStateFlow(emptyList<GroupImpl>())
    override val groups: StateFlow<List<AndroidCallRepository.Group>> = groupList

    /**
     * Backing list of calls, exposed read-only through calls below; += here builds and assigns a
     * new list rather than changing the old one.
     */
    private val callList = MutableStateFlow(emptyList<CallImpl>())
    override val calls: StateFlow<List<AndroidCallRepository.Call>> = callList

    init {
        // Every event is handled in the repository scope; the when over the event type either
        // builds a new object inline or hands off to a handler below.
        events.receiveIn(_coroutineScope) { event ->
            log.debug("Notifying change: $event")
            when (event) {
                is CallAdded -> {
                    // A child of the repository's Job replaces it in this context, so cancelling one
                    // call's collectors leaves the repository scope and the other calls running.
                    val callScope = CoroutineScope(_coroutineScope.coroutineContext + Job(_coroutineScope.coroutineContext[Job]))

                    // A new call starts in Unknown with no termination info and no hold on either
                    // side; its state is only set by later CallStateChanged events.
                    val call = CallImpl(
                        coroutineScope = callScope,
                        callObjectId = event.callObjectId,
                        direction = event.direction,
                        accountId = event.account,
                        uri = event.uri?.let { uri ->
                            val parsedUri = Uri.parse(uri)
                            // Any incoming scheme is replaced by tel while the scheme-specific
                            // part and fragment are kept, e.g. sip:100 becomes tel:100; a null uri
                            // becomes tel:unknown.
                            Uri.fromParts(
                                "tel",
                                parsedUri.schemeSpecificPart,
                                parsedUri.fragment
                            )
                        } ?: Uri.parse("tel:${"unknown"}"),
                        callState = MutableStateFlow(CallState.Unknown),
                        callStateChanges = MutableSharedFlow(),
                        terminationInfo = MutableStateFlow(null),
                        holdState = MutableStateFlow(
                            CallHoldStates(CallHoldStates.State.None, CallHoldStates.State.None)
                        )
                    )

                    // The three collectors only log; keepCallAlive's finally block logs when
                    // cancelCall cancels the call's scope.
                    callScope.launch { keepCallAlive(call) }
                    callScope.launch { collectCallState(call) }
                    callScope.launch { observeHoldState(call) }

                    // A repeated CallAdded for the same id appends a second entry that is equal to
                    // the first.
                    callList.value += call
                }

                is CallRemoved -> {
                    onCallRemoved(event)
                }

                is CallStateChanged -> {
                    onCallStateChanged(event)
                }

                is CallEnded -> {
                    onCallEnded(event)
                }

                is CallHoldStateChanged -> {
                    onCallHoldStateChanged(event)
                }

                is GroupCreated -> {
                    // Same child-Job pattern as for calls, so cancelGroup stops only this group's
                    // collectors.
                    val groupScope = CoroutineScope(_coroutineScope.coroutineContext + Job(_coroutineScope.coroutineContext[Job]))

                    // The group starts empty in Unknown. effectiveGroupStateChanges replays its
                    // last value to late subscribers, unlike a call's callStateChanges, which has
                    // no replay.
                    val group = GroupImpl(
                        coroutineScope = groupScope,
                        id = event.groupId,
                        calls = MutableStateFlow(emptyList()),
                        effectiveGroupState = MutableStateFlow(CallState.Unknown),
                        effectiveGroupStateChanges = MutableSharedFlow(replay = 1),
                        effectiveGroupHoldState = MutableStateFlow(
                            CallHoldStates(
                                CallHoldStates.State.None,
                                CallHoldStates.State.None
                            )
                        )
                    )

                    groupScope.launch { watchGroupLifetime(event) }

                    groupScope.launch { collectGroupCalls(group, event) }

                    groupScope.launch { collectGroupState(group, event) }

                    groupScope.launch { collectGroupHoldState(group, event) }

                    // Only the group itself is appended here; its member list is filled by later
                    // GroupGotNewCall events.
                    groupList.value = groupList.value + group
                }

                is GroupRemoved -> {
                    onGroupRemoved(event)
                }

                is GroupGotNewCall -> {
                    onGroupGotNewCall(event)
                }

                is GroupLostCall -> {
                    onGroupLostCall(event)
                }

                is EverythingGone -> {
                    // Each group and call scope is cancelled from a coroutine launched in that
                    // same scope. Both lists are then cleared without the per-call Terminated
                    // update that CallRemoved performs.
                    groupList.value.forEach {
                        it.coroutineScope.launch {
                            cancelGroup(it)
                        }
                    }
                    callList.value.forEach {
                        it.coroutineScope.launch {
                            cancelCall(it)
                        }
                    }
                    callList.value = emptyList()
                    groupList.value = emptyList()
                }
            }
        }
    }

    /**
     * Lives as long as the call's scope; only logs when the scope starts and stops.
     */
    private suspend fun keepCallAlive(call: CallImpl) {
        log.info("Scope for call ${call.callObjectId} started")
        try {
            awaitCancellation()
        } finally {
            log.info("Scope for call ${call.callObjectId} stopping")
        }
    }

    /**
     * StateFlow collection is conflated, so rapid successive changes may be logged only as the
     * latest value.
     */
    private suspend fun collectCallState(call: CallImpl) {
        call.callState.collect { state -> log.info("Call ${call.callObjectId} state changed to $state") }
    }

    private suspend fun observeHoldState(call: CallImpl) {
        call.holdState.collect { states -> log.info("Call ${call.callObjectId} hold state changed to $states") }
    }

    /**
     * Group counterpart of keepCallAlive; it takes the event for the id because the group object
     * is not passed in.
     */
    private suspend fun watchGroupLifetime(event: GroupCreated) {
        log.info("Scope for group ${event.groupId} started")
        try {
            awaitCancellation()
        } finally {
            log.info("Scope for group ${event.groupId} stopping")
        }
    }

    /**
     * Each call's state is read when the member list changes, so a call's own state change alone
     * produces no line here.
     */
    private suspend fun collectGroupCalls(group: GroupImpl, event: GroupCreated) {
        group.calls.collect { calls ->
            log.info("Group ${event.groupId} calls changed: ${calls.joinToString(", ") { "id:${it.callObjectId} state:${it.callState.value}" }}")
        }
    }

    private suspend fun collectGroupState(group: GroupImpl, event: GroupCreated) {
        group.effectiveGroupState.collect { state ->
            log.info("Group ${event.groupId} effective state changed to $state")
        }
    }

    private suspend fun collectGroupHoldState(group: GroupImpl, event: GroupCreated) {
        group.effectiveGroupHoldState.collect { states ->
            log.info("Group ${event.groupId} effective hold state changed to $states")
        }
    }

    /** Cancelling the scope stops every collector launched for the group. */
    private fun cancelGroup(group: GroupImpl) = group.coroutineScope.cancel()

    /** Cancelling the scope stops every collector launched for the call. */
    private fun cancelCall(call: CallImpl) = call.coroutineScope.cancel()

    /** Reports the call list to the telemetry client on every change. */
    private suspend fun collectCalls(repository: CallRepositoryImpl, client: WebSocketClient) {
        // Keys are call0, call1 and so on by list position, so after a removal the same call may
        // be reported under a different key.
        repository.callList.collect { calls ->
            client.reportStateSnapshot("calls") {
                calls.forEachIndexed { index, call -> put("call$index", call.toString()) }
            }
        }
    }

    /** Reports the group list to the telemetry client on every change. */
    private suspend fun collectGroups(repository: CallRepositoryImpl, client: WebSocketClient) {
        // Each entry reads the group's state and member ids at the moment groupList changes; state
        // or membership changes inside a group trigger no new snapshot.
        repository.groupList.collect { groups ->
            client.reportStateSnapshot("groups") {
                groups.forEach { group ->
                    put(group.id, "state:${group.effectiveGroupState.value} calls:${group.calls.value.map { it.callObjectId }}")
                }
            }
        }
    }

    /**
     * Unlike the event handlers, a missing id yields null here instead of throwing.
     */
    override fun getCallById(callObjectId: CallObjectId): AndroidCallRepository.Call? {
        return callList.value.find { it.callObjectId == callObjectId }
    }

    override fun onEvent(self: WebSocketClient) = self.onEvent()
    @JvmName("onEventInScope")
    private fun WebSocketClient.onEvent() {
        // Both collectors run until cancelled; each sends a snapshot of the current list first,
        // then one after every change.
        launch { collectCalls(this@CallRepositoryImpl, this@onEvent) }
        launch { collectGroups(this@CallRepositoryImpl, this@onEvent) }
    }

    /**
     * Throws IllegalStateException if the call was never added or was already removed, e.g. on a
     * second CallRemoved for the same id.
     */
    private suspend fun onCallRemoved(event: CallRemoved) {
        val call = callList.value.find { it.callObjectId == event.callObjectId }
            ?: error("Call with id ${event.callObjectId} not found in calls list")

        // Only a call not yet in a terminal state is forced to Terminated, so an end state already
        // reached is kept. Because callStateChanges has no buffer, emit suspends until current
        // subscribers take the value, and returns at once when there are none.
        if (!call.callState.value.isTerminal() && call.callState.value != CallState.Terminated) {
            call.callState.value = CallState.Terminated
            call.callStateChanges.emit(CallState.Terminated)
        }

        // The call stays in any group's member list; only GroupLostCall or GroupRemoved changes
        // that.
        callList.value = callList.value.filterNot { call -> call.callObjectId == event.callObjectId }

        // Cancellation runs as a coroutine in the call's own scope after the call has left calls.
        call.coroutineScope.launch { cancelCall(call) }
    }

    private suspend fun onCallStateChanged(event: CallStateChanged) {
        // One-to-one mapping from the native state; as an exhaustive when expression, it fails to
        // compile until any new native state is mapped.
        val convState = when (event.state) {
            Call.State.Unknown -> CallState.Unknown
            Call.State.Trying -> CallState.Trying
            Call.State.Ringing -> CallState.Ringing
            Call.State.Busy -> CallState.Busy
            Call.State.IncomingAnswered -> CallState.IncomingAnswered
            Call.State.IncomingTrying -> CallState.IncomingTrying
            Call.State.IncomingRinging -> CallState.IncomingRinging
            Call.State.IncomingIgnored -> CallState.IncomingIgnored
            Call.State.IncomingRejected -> CallState.IncomingRejected
            Call.State.IncomingMissed -> CallState.IncomingMissed
            Call.State.Established -> CallState.Established
            Call.State.Error -> CallState.Error
            Call.State.Unauthorized -> CallState.Unauthorized
            Call.State.Terminated -> CallState.Terminated
            Call.State.IncomingForwarded -> CallState.IncomingForwarded
            Call.State.IncomingAnsweredElsewhere -> CallState.IncomingAnsweredElsewhere
            Call.State.RedirectedToAlternativeService -> CallState.RedirectedToAlternativeService
        }

        val call = callList.value.find { it.callObjectId == event.callObjectId }
            ?: error("Call with id ${event.callObjectId} not found in calls list")

        // A terminal call never goes back to a live state. A later non-terminal state is logged
        // and dropped, while a different terminal state is still accepted.
        if (call.callState.value.isTerminal() && convState.isTerminal().not()) {
            log.warning(
                "Received non-terminal state $convState for call ${call.callObjectId} that is already in terminal state ${call.callState.value}, ignoring"
            )
            return
        }

        // Equal states emit nothing, so callStateChanges carries only real transitions.
        if (call.callState.value != convState) {
            call.callState.value = convState
            call.callStateChanges.emit(convState)
        }

        // A call in no group stops here; otherwise the first group listing it recomputes its
        // combined state.
        val group = findGroupByCallId(call.callObjectId) ?: return

        group.recomputeGroupState()
    }

    private fun onCallEnded(event: CallEnded) {
        val call = callList.value.find { it.callObjectId == event.callObjectId }
            ?: error("Call with id ${event.callObjectId} not found in calls list")

        // Only the locally flag is stored; the call state itself is left to CallStateChanged.
        call.terminationInfo.value = TerminationInfo(event.locally)
    }

    private fun onCallHoldStateChanged(event: CallHoldStateChanged) {
        val holdStates = with(event.holdStates) {
            CallHoldStates(
                local = local.toHoldState(),
                remote = remote.toHoldState()
            )
        }

        val call = callList.value.find { it.callObjectId == event.callObjectId }
            ?: error("Call with id ${event.callObjectId} not found in calls list")

        call.holdState.value = holdStates

        // A call in no group only updates its own hold state.
        findGroupByCallId(event.callObjectId)?.recomputeHoldStates()
    }

    private suspend fun onGroupRemoved(event: GroupRemoved) {
        val group = groupList.value.find { it.id == event.groupId }
            ?: error("Group with id ${event.groupId} not found in groups list")

        // Members still live are marked Terminated before the group disappears; the calls stay in
        // calls until their own CallRemoved.
        group.calls.value.forEach { call ->
            if (!call.callState.value.isTerminal() && call.callState.value != CallState.Terminated) {
                call.callState.value = CallState.Terminated
                call.callStateChanges.emit(CallState.Terminated)
            }
        }

        groupList.value = groupList.value.filterNot { g -> g.id == event.groupId }

        group.coroutineScope.launch { cancelGroup(group) }
    }

    /**
     * Throws if either id is unknown. Adding the same call twice leaves two entries in the group's
     * list.
     */
    internal suspend fun onGroupGotNewCall(event: GroupGotNewCall) {
        val call = callList.value.find { it.callObjectId == event.callObjectId }
            ?: error("Call with id ${event.callObjectId} not found in calls list")

        val group = groupList.value.find { it.id == event.groupId }
            ?: error("Group with id ${event.groupId} not found in groups list")

        group.calls.value += call
        group.recomputeGroupState()
        group.recomputeHoldStates()
    }

    internal suspend fun onGroupLostCall(event: GroupLostCall) {
        val group = groupList.value.find { it.id == event.groupId }
            ?: error("Group with id ${event.groupId} not found in groups list")

        // An unknown call id leaves the list unchanged, but an unknown group id throws.
        group.calls.value = group.calls.value.filterNot { it.callObjectId == event.callObjectId }
        group.recomputeGroupState()
        group.recomputeHoldStates()
    }

    private fun findGroupByCallId(
        id: CallObjectId
    ): GroupImpl? {
        // Returns the first group that lists the id, so a call in several groups updates only that
        // one.
        return groupList.value.find { it.calls.value.any { it.callObjectId == id } }
    }

    private fun Call.HoldState.toHoldState(): CallHoldStates.State {
        return when (this) {
            Call.HoldState.None -> CallHoldStates.State.None
            Call.HoldState.Active -> CallHoldStates.State.Active
            Call.HoldState.Pending -> CallHoldStates.State.Pending
            Call.HoldState.Held -> CallHoldStates.State.Held
        }
    }

    /**
     * equals and hashCode use only callObjectId, so list lookups, StateFlow equality and sets
     * treat two instances with the same id as one call, whatever their states.
     */
    class CallImpl(
        internal val coroutineScope: CoroutineScope,
        override val callObjectId: CallObjectId,
        override val direction: CallDirection?,
        override val accountId: String?,
        override val uri: Uri,
        override val callState: MutableStateFlow<CallState>,
        override val callStateChanges: MutableSharedFlow<CallState>,
        override val terminationInfo: MutableStateFlow<TerminationInfo?>,
        override val holdState: MutableStateFlow<CallHoldStates>,
    ) : AndroidCallRepository.Call {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is CallImpl) return false

            return callObjectId == other.callObjectId
        }

        override fun hashCode(): Int {
            return callObjectId.hashCode()
        }

        override fun toString(): String {
            return "CallImpl(nativeCallEvent=$callObjectId, callState=${callState.value}, holdState=${holdState.value})"
        }

    }

    class GroupImpl(
        internal val coroutineScope: CoroutineScope,
        override val id: String,
        override val calls: MutableStateFlow<List<CallImpl>>,
        override val effectiveGroupState: MutableStateFlow<CallState>,
        override val effectiveGroupStateChanges: MutableSharedFlow<CallState>,
        override val effectiveGroupHoldState: MutableStateFlow<CallHoldStates>
    ) : AndroidCallRepository.Group {

        /**
         * Reads each member's current state, so it has to run again after any member state or
         * membership change, as the handlers above do.
         */
        suspend fun recomputeGroupState() {
            val states = calls.value.map { it.callState.value }

            fun computeEffectiveState(states: List<CallState>): CallState =
                when {
                    states.isEmpty() -> CallState.Unknown
                    states.size == 1 -> states.first()
                    else -> {
                        // Most important is incoming ringing, then established.
                        val priorityOrder = listOf(
                            CallState.IncomingRinging,
                            CallState.Established,
                            CallState.IncomingTrying,
                            CallState.IncomingAnswered,
                            CallState.Trying,
                            CallState.Ringing
                        )

                        // For example, [Terminated, Ringing, Established] gives Established, which
                        // outranks Ringing; IncomingRinging would outrank both.
                        priorityOrder.firstOrNull { it in states }
                        // Otherwise prefer the first known non-terminal state
                            ?: if (states.all { it.isTerminal() }) {
                                // All states are terminal, we can just return the first one
                                states.first()
                            } else {
                                // With mixed states and none of them in the priority list, the
                                // first live non-Unknown state wins, then the first non-Unknown
                                // one, else Unknown.
                                states.firstOrNull { !it.isTerminal() && it != CallState.Unknown }
                                    ?: states.firstOrNull { it != CallState.Unknown }
                                    ?: CallState.Unknown
                            }
                    }
                }

            val newState = computeEffectiveState(states)
            // Emits only real changes; with replay = 1, new subscribers receive the latest one.
            if (effectiveGroupState.value != newState) {
                effectiveGroupState.value = newState
                effectiveGroupStateChanges.emit(newState)
            }
        }

        fun recomputeHoldStates() {
            // Each side takes the greatest state in CallHoldStates.State's comparison order, and
            // an empty group gives None on both sides. Unlike recomputeGroupState, the value is
            // always reassigned, and StateFlow ignores it when equal.
            val localHoldState = calls.value.map { it.holdState.value.local }.maxOrNull()
                ?: CallHoldStates.State.None
            val remoteHoldState = calls.value.map { it.holdState.value.remote }.maxOrNull()
                ?: CallHoldStates.State.None

            effectiveGroupHoldState.value = CallHoldStates(
                local = localHoldState,
                remote = remoteHoldState
            )
        }

        /**
         * Groups are equal by id alone, matching how the handlers look them up.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is GroupImpl) return false

            return id == other.id
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "GroupImpl(id='$id', calls=${calls.value}, effectiveGroupState=${effectiveGroupState.value})"
        }

    }

    companion object

}
