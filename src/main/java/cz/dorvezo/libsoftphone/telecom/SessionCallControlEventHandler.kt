/*
 * Checks each call control request against the session's current call state and forwards permitted
 * requests through the session's controlEventSender. A successful result is then mirrored into the
 * session's mutable flows. A request that doesn't fit the current state gets
 * CallControlResult.Error.Unknown and is never sent. For every branch except
 * RequestEndpointChange, state is written only after the sender reports Success, so a failed send
 * leaves callState, callTypeFlow and routingModeFlow unchanged. RequestEndpointChange instead
 * records the endpoint and resets routingScope before sending, whatever the result.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus

/**
 * Handles a [CallControlScope.CallControlEvent] and updates the session state upon success.
 */
internal class SessionCallControlEventHandler(private val scope: TelecomCallSession) {

    /**
     * Returns [CallControlResult.Error.Unknown] when the event does not fit the current call
     * state; otherwise forwards the event and returns the result of handling it.
     */
    internal suspend fun handle(event: CallControlScope.CallControlEvent): CallControlResult {
        SccsLogHolder.log.debug("Call control event requested: %s", event)

        // Every branch returns, and nothing follows the when, so the function depends on these six
        // branches covering every event type.
        when (event) {
            is CallControlScope.CallControlEvent.Answer -> {
                // Answering is allowed only from Ringing or RingingSilenced; for example, an
                // Active call gets Error.Unknown and nothing is sent.
                if (scope.callState.value !is TelecomCallState.Ringing &&
                    scope.callState.value !is TelecomCallState.RingingSilenced
                ) {
                    return CallControlResult.Error.Unknown
                }

                SccsLogHolder.log.info(
                    "Request to answer call with type %s, current state: %s",
                    event.callType,
                    scope.callState.value,
                )

                val result = scope.controlEventSender.send(event)
                if (result is CallControlResult.Success) {
                    // On success, the call type is taken from the answer request, routing switches
                    // to App mode, and the call becomes Active, in that order.
                    scope.callTypeFlow.value = event.callType
                    scope.routingModeFlow.value = TelecomCallSession.RoutingMode.App
                    scope.callState.value = TelecomCallState.Active
                }

                return result
            }

            is CallControlScope.CallControlEvent.Disconnect -> {
                // Disconnect is refused only when the call is already Disconnected, so any other
                // state, including Ringing, can be disconnected.
                if (scope.callState.value is TelecomCallState.Disconnected) {
                    return CallControlResult.Error.Unknown
                }

                SccsLogHolder.log.info(
                    "Request to disconnect call with cause %s, current state: %s",
                    event.disconnectCause,
                    scope.callState.value,
                )

                val result = scope.controlEventSender.send(event)
                if (result is CallControlResult.Success) {
                    // The new state keeps the disconnect cause from the request.
                    scope.callState.value = TelecomCallState.Disconnected(event.disconnectCause)
                }

                return result
            }

            is CallControlScope.CallControlEvent.RequestEndpointChange -> {
                if (scope.callState.value is TelecomCallState.Disconnected) {
                    return CallControlResult.Error.Unknown
                }

                SccsLogHolder.log.info("Requesting audio endpoint change to %s", event.endpoint)
                // The requested endpoint is recorded before the send and stays recorded even if
                // the send fails.
                scope.requestedEndpointFlow.value = event.endpoint
                // Replace the endpoint-change scope with a fresh one.
                scope.routingScope.cancel()
                // Cancelling first stops coroutines still running in the previous routingScope.
                // The new Job is a child of the session's Job, or a root Job if the context has
                // none, so cancelling the session also cancels later routing work.
                scope.routingScope = scope + Job(scope.coroutineContext[Job])
                return scope.controlEventSender.send(event)
            }

            is CallControlScope.CallControlEvent.SetActive -> {
                // The in check on an array compares by equals, so only these two exact states
                // pass; Ringing or Active, for example, returns Error.Unknown.
                if (scope.callState.value !in arrayOf(
                        TelecomCallState.Inactive,
                        TelecomCallState.WaitingToConnect,
                    )
                ) {
                    return CallControlResult.Error.Unknown
                }

                SccsLogHolder.log.info(
                    "Request to set call active, current state: %s",
                    scope.callState.value,
                )

                val result = scope.controlEventSender.send(event)
                if (result is CallControlResult.Success) {
                    scope.callState.value = TelecomCallState.Active
                }

                return result
            }

            is CallControlScope.CallControlEvent.SetInactive -> {
                // Only an Active call can be set inactive; any other state returns Error.Unknown
                // without sending.
                if (scope.callState.value != TelecomCallState.Active) {
                    return CallControlResult.Error.Unknown
                }

                SccsLogHolder.log.info(
                    "Request to set call inactive, current state: %s",
                    scope.callState.value,
                )

                val result = scope.controlEventSender.send(event)
                if (result is CallControlResult.Success) {
                    scope.callState.value = TelecomCallState.Inactive
                }

                return result
            }

            is CallControlScope.CallControlEvent.CallTypeChange -> {
                // As with Disconnect, a call type change is refused only once the call has
                // disconnected.
                if (scope.callState.value is TelecomCallState.Disconnected) {
                    return CallControlResult.Error.Unknown
                }

                SccsLogHolder.log.info(
                    "Request to change call type to %s, current state: %s",
                    event.callType,
                    scope.callState.value,
                )

                val result = scope.controlEventSender.send(event)
                if (result is CallControlResult.Success) {
                    // Only the call type is updated; callState keeps its current value.
                    scope.callTypeFlow.value = event.callType
                }

                return result
            }
        }
    }
}
