/*
 * Applies Telecom endpoint and remote call control events to a shared TelecomCallSession. Each
 * endpoint change is stored as a Transition whose start is the previous transition's end, and
 * repeats of the current value are dropped. Remote control events update call state, call type and
 * routing mode, and then each one is forwarded on the session's remote event stream.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.telecom.CallControlScope.RemoteCallControlEvent

/**
 * Dispatches remote call control events
 */
internal class RemoteCallEventHandler(
    private val session: TelecomCallSession
) {

    suspend fun handle(event: EndpointEvent) {
        TelecomCallSession.log.info("Telecom reported remote call control event: %s", event)
        when (event) {
            is EndpointEvent.AvailableEndpointsChanged -> {
                // Self-named Bluetooth entries are removed before the comparison, so a change that
                // affects only those entries creates no transition.
                val from = session.endpointListTransitionFlow.value.to
                val actualTo = session.audioEndpointFilter.removeSelfNamedBluetooth(event.newEndpoints)
                if (from == actualTo) return
                session.endpointListTransitionFlow.value = TelecomCallSession.Transition(from, actualTo)
                TelecomCallSession.log.debug("Telecom reported available audio endpoints change: %s", session.endpointListTransitionFlow.value)
            }
            is EndpointEvent.CurrentEndpointChanged -> {
                val from = session.endpointTransitionFlow.value.to
                val to = event.endpoint
                if (from == to) return
                // The target endpoint is set only while it is still null, so a target that was
                // already chosen is kept.
                session.targetEndpointFlow.compareAndSet(expect = null, update = to)
                session.endpointTransitionFlow.value = TelecomCallSession.Transition(from, to)
                TelecomCallSession.log.debug("Telecom reported audio endpoint change: %s", session.endpointTransitionFlow.value)
            }
            is EndpointEvent.RemoteCallControlEventChanged -> {
                when (val ev = event.event) {
                    is RemoteCallControlEvent.DTMFEvent.PlayDigit,
                    is RemoteCallControlEvent.DTMFEvent.Stop,
                    is RemoteCallControlEvent.MuteChanged -> { /* not handled in this bridge */ }
                    RemoteCallControlEvent.OnSilence -> {
                        // Silencing only moves a Ringing call to RingingSilenced and is ignored in
                        // any other state.
                        if (session.callState.value is TelecomCallState.Ringing) {
                            session.callState.value = TelecomCallState.RingingSilenced
                        }
                    }
                    is RemoteCallControlEvent.OnAnswer -> {
                        session.callTypeFlow.value = ev.callType
                        // Call type and routing mode are already set by the time the state becomes
                        // Active.
                        session.routingModeFlow.value = TelecomCallSession.RoutingMode.Telecom
                        session.callState.value = TelecomCallState.Active
                    }
                    is RemoteCallControlEvent.OnDisconnect -> {
                        session.callState.value = TelecomCallState.Disconnected(ev.disconnectCause)
                    }
                    is RemoteCallControlEvent.OnSetActive -> session.callState.value = TelecomCallState.Active
                    is RemoteCallControlEvent.OnSetInactive -> session.callState.value = TelecomCallState.Inactive
                }
                // Every remote event is forwarded, including DTMF and mute events that change no
                // session state here.
                session.remoteEventStream.send(event.event)
            }
        }
    }
}
