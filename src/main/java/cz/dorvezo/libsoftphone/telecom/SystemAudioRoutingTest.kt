package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs the system audio routing test and restores the strategy kind once it is over.
 */
internal class SystemAudioRoutingTest(private val owner: CallRoutingManager) {


    suspend fun run(): AudioRoutingTestResult {
        // Set before the strategy lookup, so the flag is already raised while the test strategy is
        // chosen.
        owner.isRoutingTest.value = true
        try {
            val strategy = owner.strategyForTest()
                ?: return AudioRoutingTestResult.Failure(
                    AudioRoutingTestResult.FailureReason.SystemStrategyNotAvailable
                )
            return owner.runSingleCallTest(strategy.strategy)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            CallRoutingManager.log.error("System audio routing test failed: %s", e)
            return AudioRoutingTestResult.Failure(
                AudioRoutingTestResult.FailureReason.UnknownError
            )
        } finally {
            // Runs on every exit path, including the early return when no system strategy is
            // available and the exception path.
            owner.restoreKind(resultKind(owner))
        }
    }

    // Kind of the current strategy, or the requested kind when none is set
    private fun resultKind(owner: CallRoutingManager): TelecomStrategyKind =
        owner.reportedCalls.value?.kind ?: owner.requestedStrategyKind.value
}
