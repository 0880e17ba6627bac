/*
 * Writes the fixed value "custom" under the currentStrategy key of a report builder, exposed as a
 * shared instance.
 */
package cz.dorvezo.libsoftphone.impl

class StrategySnapshotLambda:
    (StateReporter.ReportBuilder) -> Unit {
    override fun invoke(
        builder: StateReporter.ReportBuilder,
    ) {
        builder["currentStrategy"] = "custom"
    }
    companion object {
        val instance = StrategySnapshotLambda()
    }
}
