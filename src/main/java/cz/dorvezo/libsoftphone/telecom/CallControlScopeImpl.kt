/*
 * Exposes a TelecomCallSession through the CallControlScope interface. The state flows and the
 * coroutine context are read from the session once, at construction, and handed out as those same
 * objects. Both event streams are registered with the StreamLedger under a label before they are
 * exposed.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.ali.StreamLedger
import cz.dorvezo.libsoftphone.telecom.CallControlScope.CallControlEvent
import cz.dorvezo.libsoftphone.telecom.CallControlScope.RemoteCallControlEvent
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.CoroutineContext

/**
 * Implementation of the [CallControlScope]. This is a pass-through to the
 * underlying [TelecomCallSession].
 */
internal class CallControlScopeImpl(
    internal val scope: TelecomCallSession,
    ledger: StreamLedger,
) : CallControlScope {

    override val currentAudioEndpoint: StateFlow<AudioEndpoint?> = scope.currentAudioEndpoint

    override val availableAudioEndpoints: StateFlow<List<AudioEndpoint>> =
        scope.availableAudioEndpoints

    override val callState: StateFlow<TelecomCallState> = scope.callState

    override val callControlEvents: SendStream<
        CallControlEvent,
        CallControlResult,
        > =
        ledger.wrapOutgoingSendStream("scope.callControlEvents", scope.callControlEvents)

    override val remoteCallControlEvents: ReceiveStream<
        RemoteCallControlEvent,
        Unit,
        > =
        ledger.wrapOutgoingReceiveStream("remoteCallControlEventsReceiver", scope.remoteCallControlEvents)

    /**
     * Sharing the session's context means coroutines launched through this scope run with the
     * session's dispatcher and Job, if the context has a Job.
     */
    override val coroutineContext: CoroutineContext = scope.coroutineContext
}
