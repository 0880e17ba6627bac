/*
 * Feeds six telecom-state values through the project's combine helper into a state reporter, which
 * stores them as strings under "telecomStrategy"; collect() keeps the caller suspended while the
 * combined flow runs.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.combine
import cz.dorvezo.libsoftphone.telecom.CallRoutingManager
import kotlinx.coroutines.flow.collect

/**
 * Combines multiple telecom-state sources into a single report.
 */
internal suspend fun CallRoutingManager.reportTelecomStrategy(reporter: StateReporter) {
    // Lambda parameters match the sources by position, so requestedStrategyKind is reported as
    // overrideStrategy and strategyKindState as idealStrategy.
    combine(
        routingTestRunning,
        startingStrategyController.strategy,
        requestedStrategyKind,
        strategyKindState,
        activeStrategy,
        reportedCalls,
    ) { audioRoutingTest, startingStrategy, overrideStrategy, idealStrategy, currentStrategy, reportedCalls ->
        reporter.reportStateSnapshot("telecomStrategy") {
            put("runningAudioRoutingTest", audioRoutingTest.toString())
            put("startingStrategy", startingStrategy.toString())
            put("overrideStrategy", overrideStrategy.toString())
            put("idealStrategy", idealStrategy.toString())
            // With no active strategy the safe call yields null, and toString() writes the text
            // "null".
            put("currentStrategy", currentStrategy?.kind.toString())
            // Only the number of reported calls is recorded, not the calls themselves.
            put("reportedCallsCount", reportedCalls.size.toString())
        }
    }.collect()
}
