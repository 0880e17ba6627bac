/*
 * Holds the state of one reported call: a TelecomCallControl created on the scope's coroutine
 * context with the given attributes, whose call state flow is exposed as state. runSession
 * suspends until ready completes, then cancels and clears any job stored in job. The companion
 * picks the attributes to report from the controller's current state.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

/**
 * Session data for a reported call.
 */
internal data class StrategyAwareCallSession(
    val _coroutineScope: CoroutineScope,
    val callAttributes: TelecomStrategy.CallAttributes,
    val block: CallControlScope.() -> Unit,
) {
    val controller = TelecomCallControl(
        coroutineContext = _coroutineScope.coroutineContext,
        callAttributes = callAttributes,
    )

    val state: StateFlow<TelecomCallState> = controller.callStateFlow
    val ready = CompletableDeferred<Unit>()
    var active = true
    var job: Job? = null

    suspend fun runSession() {
        try {
            // If ready completes exceptionally or this coroutine is cancelled, the job is still
            // cancelled and cleared before the error is rethrown.
            ready.await()
        } catch (e: Throwable) {
            job?.cancel()
            job = null
            throw e
        }

        job?.cancel()
        job = null
    }

    companion object {
        /**
         * Returns [callAttributes] with the direction set to outgoing, the call
         * type taken from the controller and the last attribute cleared once the
         * controller has entered the [TelecomCallState.Inactive] or
         * [TelecomCallState.Active] state.
         */
        fun effectiveCallAttributes(session: StrategyAwareCallSession): TelecomStrategy.CallAttributes {
            val state = session.controller.callStateFlow.value
            return if (state == TelecomCallState.Active || state == TelecomCallState.Inactive) {
                val attributes = session.callAttributes
                // Positional and named arguments are mixed, so each positional value relies on its
                // constructor position; reordering CallAttributes parameters would silently shift
                // these fields.
                attributes.copy(
                    attributes.component1(),
                    attributes.component2(),
                    attributes.component3(),
                    direction = CallDirection.Outgoing,
                    callType = session.controller.callType.value,
                    attributes.component6(),
                    attributes.component7(),
                    null,
                )
            } else {
                session.callAttributes
            }
        }
    }
}
