/*
 * Wraps a new call in a session and runs the add-call step as a child job of the caller's scope.
 * The session is listed in the manager's reported calls while it runs, and when no reported calls
 * remain, the requested strategy override is cleared.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.StrategyWithScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Simple coroutine that runs to report a new call into the strategy.
 */
internal class NewCallCoroutine(private val attributes: TelecomStrategy.CallAttributes, private val block: CallControlScope.() -> Unit, private val strategy: StrategyWithScope, private val manager: CallRoutingManager) {
	suspend fun CoroutineScope.start() {
		val session = StrategyAwareCallSession(this, attributes, block)
		StsoLogHolder.log.info("Adding new call with strategy ${strategy.kind}")
		session.job?.cancel()
		session.job = launch {
			AddCallLambda(strategy, session)()
		}
		// Added before runSession, so the finally block removes it even if the session throws.
		manager.reportedCalls.value += session
		try {
			session.runSession()
		} finally {
			StsoLogHolder.log.debug("Call ended, removing from reported calls")
			manager.reportedCalls.value -= session

			// Is this the last reported call closing?
			if (manager.reportedCalls.value.isEmpty() && manager.requestedStrategyKind.value != null) {
				StsoLogHolder.log.info("No more active calls, unsetting override strategy for new calls")
				manager.requestedStrategyKind.value = null
			}
		}
	}
}
