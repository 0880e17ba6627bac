/*
 * Runs action in a child coroutine while the session's call state is Active with the given call
 * type, then cancels it and waits for it to end as soon as either value differs.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.waitForActiveCall(
    session: TelecomCallSession,
    callType: CallType,
    action: suspend () -> Unit
) {
    val asyncJob = launch(block = { action() })
    combine(
        session.callState,
        session.callTypeFlow,
        transform = { state, callTypeFlow -> state to callTypeFlow }
    )
        .distinctUntilChanged()
        .first { (state, type) ->
            state != TelecomCallState.Active || type != callType
        }
    asyncJob.cancelAndJoin()
}
