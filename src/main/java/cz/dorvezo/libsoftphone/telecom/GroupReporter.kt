/*
 * Reports one call group to the platform Telecom service and keeps the group and the Telecom call
 * in step. report builds call attributes and hands them to startCall. Inside its callback,
 * collectors are launched in the caller's scope. They turn group state changes into Telecom
 * control events, pass Telecom audio endpoints and call state back to the controller, and turn
 * remote Telecom events into call control commands for the group's calls. The reported group is
 * added to controller.reportedGroups at the end of the callback. A CallException disconnects the
 * group's calls and tracks an error, and the group is unreported however report ends.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.commons.repeatOn
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.call.CallState
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallObjectId
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import cz.dorvezo.libsoftphone.telecom.CallControlScope.RemoteCallControlEvent
import cz.dorvezo.libsoftphone.telecom.CallControlScope.RemoteCallControlEvent.DTMFEvent
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallControlEvent.AnswerCall
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallControlEvent.DisconnectCall
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallControlEvent.HoldCall
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallControlEvent.HoldGroup
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallControlEvent.IgnoreCall
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallControlEvent.UnholdCall
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallControlEvent.UnholdGroup
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.DtmfControlEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Holds one group and the controller whose channels, state flows and registries the reporting
 * reads and writes; report is the only entry point.
 */
internal class GroupReporter(
    private val group: AndroidCallRepository.Group,
    private val controller: TelecomCallManager,
) {

    /**
     * All jobs below are launched in the passed scope, not in the callback's own scope, so how
     * long they run is governed by that scope.
     */
    suspend fun report(scope: CoroutineScope) {
        // The attributes are built from the group and the audio endpoints available right now.
        // Their callType seeds the reported group's call type, and their direction gates the
        // answer and set-active branches below.
        val attributes = controller.callReportPreparator.buildCallAttributes(
            group,
            controller.telecomStrategyOwner.availableStartingAudioEndpoints.value
        )

        CmiLogHolder.log.info("Reporting group ${group.id} to Telecom with attributes: $attributes")
        // The inner catch handles only CallException. The outer finally runs on every exit,
        // including other exceptions and cancellation, so unreportGroup follows both success and
        // failure.
        try {
            try {
                controller.telecomStrategyOwner.startCall(attributes) { callScope ->
                    val reportedGroup = TelecomCallReporter.ReportedGroup(
                        group, callScope, MutableStateFlow<CallType>(attributes.callType)
                    )

                    // Maps each effective group state to at most one Telecom control event.
                    // controlResult stays null when nothing was sent; otherwise it holds the
                    // result of send.
                    scope.launch {
                        group.effectiveGroupStateChanges.collect { state ->
                            val currentTelecomState = callScope.callState.value
                            // This when is an expression with no else branch, so every CallState
                            // value must appear in one of the branches below; a new value has to
                            // be placed in one of them.
                            val controlResult = when (state) {
                                CallState.Busy,
                                CallState.IncomingRejected,
                                CallState.IncomingMissed,
                                CallState.Error,
                                CallState.Unauthorized,
                                CallState.Terminated,
                                CallState.IncomingForwarded,
                                CallState.IncomingAnsweredElsewhere,
                                CallState.RedirectedToAlternativeService -> {
                                    // A group that Telecom already shows as Disconnected gets no
                                    // second Disconnect.
                                    if (currentTelecomState is TelecomCallState.Disconnected) {
                                        null
                                    } else {
                                        // Several group states share a cause: Error and
                                        // Unauthorized both give Error, and IncomingForwarded and
                                        // RedirectedToAlternativeService both give CallPulled.
                                        val disconnectReason = when (state) {
                                            CallState.Busy -> DisconnectCause.Busy
                                            CallState.IncomingRejected -> DisconnectCause.Rejected
                                            CallState.IncomingMissed -> DisconnectCause.Missed
                                            CallState.Error -> DisconnectCause.Error
                                            CallState.Unauthorized -> DisconnectCause.Error
                                            CallState.Terminated -> {
                                                // Terminated becomes Local if any call in the group
                                                // reports local termination, otherwise Remote. For
                                                // example, with two calls, one ended locally and one
                                                // remotely, the result is Local. A null
                                                // terminationInfo counts as not local.
                                                val anyLocally = group.calls.value.any {
                                                    it.terminationInfo.value?.locally == true
                                                }
                                                if (anyLocally) DisconnectCause.Local else DisconnectCause.Remote
                                            }
                                            CallState.IncomingForwarded -> DisconnectCause.CallPulled
                                            CallState.IncomingAnsweredElsewhere -> DisconnectCause.AnsweredElsewhere
                                            CallState.RedirectedToAlternativeService -> DisconnectCause.CallPulled
                                            else -> DisconnectCause.Other
                                        }
                                        callScope.callControlEvents.send(
                                            CallControlScope.CallControlEvent.Disconnect(disconnectReason)
                                        )
                                    }
                                }

                                // Early and ignored states need no Telecom action.
                                CallState.Trying,
                                CallState.Ringing,
                                CallState.IncomingTrying,
                                CallState.IncomingRinging,
                                CallState.IncomingIgnored,
                                CallState.Unknown -> null

                                CallState.IncomingAnswered -> {
                                    // Answer is sent only for an incoming group that Telecom still
                                    // shows as Ringing or RingingSilenced. Any other direction or
                                    // Telecom state sends nothing.
                                    if (attributes.direction != CallDirection.Incoming || !(currentTelecomState is TelecomCallState.Ringing || currentTelecomState is TelecomCallState.RingingSilenced)) {
                                        null
                                    } else {
                                        // The call type is resolved again at answer time and
                                        // stored in reportedGroup, so the stored type matches the
                                        // one sent in Answer.
                                        val callType = with(controller.callReportPreparator) { group.resolveCallType() }
                                        reportedGroup.callType.value = callType
                                        callScope.callControlEvents.send(
                                            CallControlScope.CallControlEvent.Answer(
                                                callType
                                            )
                                        )
                                    }
                                }

                                // SetActive is sent only from the expected pre-active Telecom
                                // state: Ringing or RingingSilenced for incoming calls,
                                // WaitingToConnect for outgoing ones. Any other state, such as
                                // already Active, sends nothing.
                                CallState.Established -> {
                                    when (attributes.direction) {
                                        CallDirection.Incoming -> {
                                            if (currentTelecomState == TelecomCallState.Ringing || currentTelecomState == TelecomCallState.RingingSilenced) {
                                                callScope.callControlEvents.send(CallControlScope.CallControlEvent.SetActive)
                                            } else {
                                                null
                                            }
                                        }

                                        CallDirection.Outgoing -> {
                                            if (currentTelecomState == TelecomCallState.WaitingToConnect) {
                                                callScope.callControlEvents.send(CallControlScope.CallControlEvent.SetActive)
                                            } else {
                                                null
                                            }
                                        }
                                    }
                                }
                            }

                            // Only a sent control event has its result checked, with opName naming
                            // the group state that triggered it.
                            if (controlResult != null) {
                                controller.handleCallControlResult(
                                    result = controlResult,
                                    group = group,
                                    severity = TelecomErrorSeverity.Error,
                                    opName = "State changed to $state"
                                )
                            }
                        }
                    }

                    scope.launch {
                        // Hold observation and the unmute-on-start job are launched through
                        // repeatOn with a predicate that matches the Telecom states Active and
                        // Inactive. observe() returns a function, which is invoked inside the
                        // launched job.
                        callScope.callState.repeatOn({ it == TelecomCallState.Active || it == TelecomCallState.Inactive }) {
                            launch {
                                HoldStateObserver(group, callScope, controller).observe()()
                            }
                            launch {
                                UnmuteOnStartJob(controller).run()
                            }
                        }
                    }

                    scope.launch {
                        // One job per call; a job is cancelled once its call leaves the group
                        var jobsPerCall = mutableMapOf<CallObjectId, Job>()
                        // Each new call list starts a CallStartLambda job for any id not yet in
                        // the map. getOrPut keeps one job per id across emissions. For example,
                        // lists [A, B] and then [B, C] cancel A's job, keep B's and start C's.
                        group.calls.collect { calls ->
                            val callObjectIds = calls.map { it.callObjectId }.toSet()
                            for (call in calls) {
                                jobsPerCall.getOrPut(call.callObjectId) {
                                    launch {
                                        CallStartLambda(
                                            service = controller,
                                            call = call
                                        )()
                                    }
                                }
                            }

                            // The keys are copied with toSet so that entries can be removed from
                            // the map while looping.
                            for (removed in jobsPerCall.keys.toSet() - callObjectIds) {
                                val deactivationJob = jobsPerCall.remove(removed)
                                deactivationJob?.cancel()
                            }
                        }
                    }

                    scope.launch {
                        // Each current endpoint reported by Telecom is forwarded to the
                        // controller's endpoint registry channel.
                        callScope.currentAudioEndpoint.collect { audioEndpoint ->
                            controller.audioEndpointRegistryEvents.send(
                                AudioEndpointEvent.CurrentAudioEndpointChanged(audioEndpoint)
                            )
                        }
                    }

                    scope.launch {
                        // The emitted list is ignored; each change only triggers
                        // publishAvailableEndpoints on the controller.
                        callScope.availableAudioEndpoints.collect {
                            controller.publishAvailableEndpoints()
                        }
                    }

                    scope.launch {
                        // The emitted state is ignored, and both flags are recomputed over all
                        // reported groups, not only this one. For example, this group Trying and
                        // another Established sets both flags true. This group counts only after
                        // it has been added to reportedGroups at the end of the callback.
                        group.effectiveGroupState.collect { _ ->
                            val isAudioRouting =
                                controller.reportedGroups.value.any { it.group.effectiveGroupState.value == CallState.Established }
                            val isRoutingTest =
                                controller.reportedGroups.value.any { it.group.effectiveGroupState.value == CallState.Trying || it.group.effectiveGroupState.value == CallState.Ringing }
                            controller.isAudioRouting.value = isAudioRouting
                            controller.isRoutingTest.value = isRoutingTest
                        }
                    }

                    // Remote events from Telecom are received in the caller's scope and turned
                    // into controller commands; event types not matched below are ignored.
                    callScope.remoteCallControlEvents.receiveIn(scope) { event ->
                        when (event) {
                            is DTMFEvent.PlayDigit -> {
                                CmiLogHolder.log.info("DTMF digit ${event.digit} pressed via Telecom with group: ${group.id}")
                                // DtmfOn carries the group id and the digit converted with toByte.
                                controller.dtmfControlEvents.send(
                                    DtmfControlEvent.DtmfOn(
                                        group.id,
                                        event.digit.toByte(),
                                        true
                                    )
                                )
                            }

                            DTMFEvent.Stop -> {
                                CmiLogHolder.log.info("DTMF stopped via Telecom with group: ${group.id}")
                                // DtmfOff carries no group id.
                                controller.dtmfControlEvents.send(
                                    DtmfControlEvent.DtmfOff
                                )
                            }

                            is RemoteCallControlEvent.MuteChanged -> {
                                CmiLogHolder.log.info("Mute changed via Telecom with group: ${group.id} isMuted: ${event.isMuted}")
                                // Mute from Telecom goes straight to the RTP mute channel, not
                                // through callControlEvents.
                                controller.rtpJni.mute.send(event.isMuted)
                            }

                            is RemoteCallControlEvent.OnAnswer -> {
                                CmiLogHolder.log.info("Call answered via Telecom with group: ${group.id} type: ${event.callType}")
                                // Only calls still in IncomingRinging, IncomingTrying or
                                // IncomingIgnored are answered. Audio maps to Auto and Video to
                                // VideoBothWays. If no call matches, nothing is sent and
                                // reportedGroup keeps its previous call type.
                                group.calls.value.forEach {
                                    val callState = it.callState.value
                                    if (callState == CallState.IncomingRinging || callState == CallState.IncomingTrying || callState == CallState.IncomingIgnored) {
                                        reportedGroup.callType.value = event.callType
                                        val answerIntent = when (event.callType) {
                                            CallType.Audio -> Call.AnswerIntent.Auto
                                            CallType.Video -> Call.AnswerIntent.VideoBothWays
                                        }
                                        controller.callControlEvents.send(
                                            AnswerCall(
                                                it.callObjectId,
                                                answerIntent
                                            )
                                        )
                                    }
                                }
                            }

                            is RemoteCallControlEvent.OnDisconnect -> {
                                CmiLogHolder.log.info("Call disconnected via Telecom with group: ${group.id} cause: ${event.disconnectCause}")
                                group.calls.value.forEach {
                                    // Only non-terminal calls are disconnected, and the Telecom
                                    // cause's toString is used as the reason.
                                    if (!it.callState.value.isTerminal()) {
                                        controller.callControlEvents.send(
                                            DisconnectCall(
                                                it.callObjectId,
                                                event.disconnectCause.toString()
                                            )
                                        )
                                    }
                                }
                            }

                            is RemoteCallControlEvent.OnSetActive -> {
                                CmiLogHolder.log.info("Call set active via Telecom with group: ${group.id}")
                                // With two or more non-terminal calls, the whole group is unheld.
                                // With one, only that call is unheld. With none, nothing is sent.
                                val activeCalls = group.calls.value.filter { !it.callState.value.isTerminal() }
                                if (activeCalls.size > 1) {
                                    controller.callControlEvents.send(
                                        UnholdGroup(group.id)
                                    )
                                } else {
                                    activeCalls.firstOrNull()?.let { call ->
                                        controller.callControlEvents.send(
                                            UnholdCall(call.callObjectId)
                                        )
                                    }
                                }
                            }

                            is RemoteCallControlEvent.OnSetInactive -> {
                                CmiLogHolder.log.info("Call set inactive via Telecom with group: ${group.id}")
                                // Mirrors OnSetActive: two or more non-terminal calls hold the
                                // whole group, one holds just that call, and none sends nothing.
                                val activeCalls = group.calls.value.filter { !it.callState.value.isTerminal() }
                                if (activeCalls.size > 1) {
                                    controller.callControlEvents.send(
                                        HoldGroup(group.id)
                                    )
                                } else {
                                    activeCalls.firstOrNull()?.let { call ->
                                        controller.callControlEvents.send(
                                            HoldCall(call.callObjectId)
                                        )
                                    }
                                }
                            }

                            is RemoteCallControlEvent.OnSilence -> {
                                CmiLogHolder.log.info("Call silenced via Telecom with group: ${group.id}")
                                // Silencing in Telecom becomes IgnoreCall for each call still in
                                // an incoming pre-answer state; answered or terminal calls are
                                // left alone.
                                group.calls.value.forEach {
                                    val callState = it.callState.value
                                    if (callState == CallState.IncomingRinging || callState == CallState.IncomingTrying || callState == CallState.IncomingIgnored) {
                                        controller.callControlEvents.send(
                                            IgnoreCall(it.callObjectId)
                                        )
                                    }
                                }
                            }

                            else -> {}
                        }
                    }

                    // The group is registered last, after every collector has been launched, and
                    // this is what makes it visible to the routing flags above.
                    controller.reportedGroups.value += reportedGroup

                    CmiLogHolder.log.debug("Group ${group.id} is now reported to Telecom")
                }
            } catch (e: CallException) {
                CmiLogHolder.log.error("Failed to report group ${group.id} to Telecom: ${e.error}")
                // On failure, every call in the group, terminal or not, is sent a disconnect, and
                // the error is then tracked with the group id.
                group.calls.value.forEach {
                    controller.callControlEvents.send(
                        DisconnectCall(
                            it.callObjectId,
                            "Failed to report call to Telecom"
                        )
                    )
                }
                controller.trackingEventReporter.reportError(
                    TelecomError(
                        error = e.error,
                        severity = TelecomErrorSeverity.Error,
                        groupId = group.id
                    )
                )
            }
        } finally {
            CmiLogHolder.log.info("Telecom is finished with group ${group.id}")
            // Runs after success, CallException, other exceptions or cancellation alike.
            controller.unreportGroup(group)
        }

    }
}
