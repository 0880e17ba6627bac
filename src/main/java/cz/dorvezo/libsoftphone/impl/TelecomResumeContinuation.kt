/*
 * Suspends while the call session runs, returning when runSession returns.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.StrategyAwareCallSession

private suspend fun StrategyAwareCallSession.telecomResumeContinuation() {
    runSession()
}
