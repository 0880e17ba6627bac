/*
 * Ignores its scope argument and reports a telecomStrategy state snapshot filled by the shared
 * StrategySnapshotLambda instance.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CoroutineScope

class TelecomStrategyLambda(
    val stateReporter: StateReporter,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope,
    ) {
        stateReporter.reportStateSnapshot("telecomStrategy", StrategySnapshotLambda.instance)
    }
}
