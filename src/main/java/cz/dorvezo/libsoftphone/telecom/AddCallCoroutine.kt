/*
 * Adds one call to the telecom calls manager and links it to the softphone through two streams.
 * Telecom callbacks and the call's endpoint, endpoint-list and mute flows become events on
 * endpointEvents, while commands arriving on controlEvents go to CallControlEventHandler. Once the
 * call is added, run builds a TelecomCallSession and CallControlScopeImpl over the shared ledger,
 * starts the helper coroutines, stores the bound scope in manager.activeCalls and completes done.
 * Whether addCall returns or throws, the finally block completes done and reports a disconnect
 * cause to callInfo.disconnectCompletable.
 */
package cz.dorvezo.libsoftphone.telecom

import android.telecom.DisconnectCause as TelecomDisconnectCause
import androidx.core.telecom.CallAttributesCompat
import cz.dorvezo.ali.MutableStream
import cz.dorvezo.ali.StreamLedger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

/**
 * Registers one call with the telecom calls manager and bridges it both ways: telecom callbacks
 * and flows go into endpointEvents, and commands sent on controlEvents are handled here.
 */
internal class AddCallCoroutine(
    private val manager: AndroidTelecomStrategy,
    private val callInfo: AndroidTelecomStrategy.CallRequest.AddCallRequest,
    private val done: CompletableDeferred<Unit>,
) {
    /**
     * Runs until addCall returns or throws, so the log in the finally block marks the end of the
     * call's time in telecom.
     */
    suspend fun run() {
        try {
            // One ledger is shared by the session's wrapped streams, the control scope and the
            // entry stored in activeCalls.
            val ledger = StreamLedger()
            // endpointEvents carries telecom-side events to the session and expects no reply
            // (Unit).
            val endpointEvents = MutableStream<EndpointEvent, Unit>()
            // controlEvents carries commands toward telecom, and each command is answered with a
            // CallControlResult.
            val controlEvents = MutableStream<CallControlScope.CallControlEvent, CallControlResult>()
            // Each callback turns a telecom request into one RemoteCallControlEventChanged on
            // endpointEvents, and the trailing block runs inside the added call's scope.
            manager.callsManager.addCall(
                callInfo.callAttributes.toCallAttributesCompat(),
                onAnswer = { callType ->
                    endpointEvents.send(
                        EndpointEvent.RemoteCallControlEventChanged(
                            CallControlScope.RemoteCallControlEvent.OnAnswer(
                                when (callType) {
                                    // Only these two call types are mapped, and any other value
                                    // falls back to Audio.
                                    CallAttributesCompat.CALL_TYPE_AUDIO_CALL -> CallType.Audio
                                    CallAttributesCompat.CALL_TYPE_VIDEO_CALL -> CallType.Video
                                    else -> CallType.Audio
                                }
                            )
                        )
                    )
                },
                onDisconnect = { disconnectCause ->
                    val cause = when (disconnectCause.code) {
                        // Telecom disconnect codes map one to one onto the library's causes, and
                        // any code not listed becomes Unknown.
                        TelecomDisconnectCause.ERROR -> DisconnectCause.Error
                        TelecomDisconnectCause.LOCAL -> DisconnectCause.Local
                        TelecomDisconnectCause.REMOTE -> DisconnectCause.Remote
                        TelecomDisconnectCause.CANCELED -> DisconnectCause.Canceled
                        TelecomDisconnectCause.MISSED -> DisconnectCause.Missed
                        TelecomDisconnectCause.REJECTED -> DisconnectCause.Rejected
                        TelecomDisconnectCause.BUSY -> DisconnectCause.Busy
                        TelecomDisconnectCause.RESTRICTED -> DisconnectCause.Restricted
                        TelecomDisconnectCause.OTHER -> DisconnectCause.Other
                        TelecomDisconnectCause.CONNECTION_MANAGER_NOT_SUPPORTED -> DisconnectCause.ConnectionManagerNotSupported
                        TelecomDisconnectCause.ANSWERED_ELSEWHERE -> DisconnectCause.AnsweredElsewhere
                        TelecomDisconnectCause.CALL_PULLED -> DisconnectCause.CallPulled
                        else -> DisconnectCause.Unknown
                    }
                    endpointEvents.send(
                        EndpointEvent.RemoteCallControlEventChanged(
                            CallControlScope.RemoteCallControlEvent.OnDisconnect(
                                cause
                            )
                        )
                    )
                },
                onSetActive = {
                    endpointEvents.send(
                        EndpointEvent.RemoteCallControlEventChanged(
                            CallControlScope.RemoteCallControlEvent.OnSetActive
                        )
                    )
                },
                onSetInactive = {
                    endpointEvents.send(
                        EndpointEvent.RemoteCallControlEventChanged(
                            CallControlScope.RemoteCallControlEvent.OnSetInactive
                        )
                    )
                },
            ) {
                // The session reads telecom events from endpointEvents and sends commands on
                // controlEvents; both streams are registered in the ledger under the given names.
                val session = TelecomCallSession(
                    coroutineContext = coroutineContext,
                    _callAttributes = callInfo.callAttributes,
                    androidXRemoteControlEvents = ledger.wrapIncomingReceiveStream("remoteCallControlEvents", endpointEvents),
                    _androidXControlEvents = ledger.wrapIncomingSendStream("callControlEventsReceiver", controlEvents),
                    _audioEndpointFilter = manager.audioEndpointFilter,
                    _telecomTrackingEventReporter = manager.telecomTrackingEventReporter,
                )

                // The same scope object drives the speaker workaround and is stored as orig in
                // activeCalls.
                val scope = CallControlScopeImpl(session, ledger)

                // Endpoint and mute changes share endpointEvents with the callbacks, so one receiver sees
                // every event in the order it was sent.
                launch {
                    currentCallEndpoint.collect {
                        endpointEvents.send(EndpointEvent.CurrentEndpointChanged(AudioEndpointImpl.fromCallEndpointCompat(it)))
                    }
                }

                launch {
                    availableEndpoints.collect {
                        // Each emitted list is converted element by element, so an empty list is
                        // sent as an empty list.
                        endpointEvents.send(EndpointEvent.AvailableEndpointsChanged(it.map(AudioEndpointImpl::fromCallEndpointCompat)))
                    }
                }

                launch {
                    isMuted.collect {
                        endpointEvents.send(
                            EndpointEvent.RemoteCallControlEventChanged(CallControlScope.RemoteCallControlEvent.MuteChanged(it))
                        )
                    }
                }

                // Commands sent on controlEvents are handled in this call's scope.
                controlEvents.receiveIn(
                    this,
                    CallControlEventHandler(
                        handler = manager,
                        scope = this,
                        callState = callInfo,
                    )::invoke,
                )

                // The workaround runs in its own child coroutine, so registration below does not
                // wait for it.
                launch {
                    SpeakerRingingWorkaround(callInfo, manager, scope).run()
                }

                AndroidTelecomStrategy.logScope.debug("Call reported to telecom, local call ID: %d", callInfo.localCallId)

                // Register the call so that it can be controlled later
                manager.activeCalls.put(
                    callInfo.localCallId,
                    BoundSystemCallControlScope(
                        orig = scope,
                        scope = this,
                        ledger = ledger,
                        launcher = BareCallControlScopeLauncher(this, endpointEvents),
                    ),
                )
                // done completes only after the call is in activeCalls, so a waiter on done can
                // look the call up by localCallId.
                done.complete(Unit)
            }
        } catch (e: Throwable) {
            // Any failure, including one before the call was added, is reported to the disconnect
            // waiter; the complete call in finally then has no effect.
            callInfo.disconnectCompletable.completeExceptionally(e)
        } finally {
            AndroidTelecomStrategy.logScope.debug("Call gone from telecom, local call ID: %d", callInfo.localCallId)
            // Completing done again here keeps a waiter from hanging when addCall fails before its
            // block runs; if done is already complete, this does nothing.
            done.complete(Unit)
            // Unknown reaches the waiter only if disconnectCompletable is still incomplete at this
            // point.
            callInfo.disconnectCompletable.complete(DisconnectCause.Unknown)
        }
    }
}
