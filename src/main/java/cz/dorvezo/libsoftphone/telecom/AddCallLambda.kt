/*
 * Reports the session's call through the held strategy and rebinds the session's controller to the
 * control scope the strategy hands back, then completes the session's ready signal. A failure
 * completes that signal exceptionally, while coroutine cancellation is rethrown.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.StrategyWithScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

internal class AddCallLambda (
    private val telecomStrategyHolder: StrategyWithScope,
    private val session: StrategyAwareCallSession,
) {
    suspend operator fun invoke() {
        try {
            telecomStrategyHolder.strategy.addCall(StrategyAwareCallSession.effectiveCallAttributes(session)) { newScope ->
                session.controller.let {
                    // Cancels forwarders bound to any earlier scope before new ones are launched.
                    it.callJob?.cancel()
                    it.callJob = it.launch {
                        with(CallControlForwarders(newScope, session.controller)) { launchForwarders() }
                    }
                    it.currentState = null
                    // The flag is cleared before the block runs, so each set flag triggers the
                    // block once.
                    if (session.active) {
                        session.active = false
                        session.block(session.controller)
                    }
                }
            }
            session.ready.complete(Unit)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Throwable) {
            session.ready.completeExceptionally(exception)
        }
    }
}
