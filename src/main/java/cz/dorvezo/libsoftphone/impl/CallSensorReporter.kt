/*
 * Publishes a "callSensors" state snapshot each time the enabled flag or the display-down flag
 * changes. combine emits only after both flows have emitted at least once, and from then on it
 * passes the latest pair to a new SensorSnapshotCollector.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

internal class CallSensorReporter(
    val source: DisplayOrientationCallHandler,
    val reporter: StateReporter
) {
    suspend fun report() {
        // The snapshot is sent inside the transform, and collect() adds no action of its own. For
        // example, enabled true and displayDown false give screenOrientation "true" and
        // cheekRejection "false".
        combine(source.enabled, source.displayDown) { displayOrientation, displayDown ->
            SensorSnapshotCollector(reporter).collect(displayOrientation, displayDown)
        }.collect()
    }

    class SensorSnapshotCollector(val reporter: StateReporter) {
        suspend fun collect(screenOrientation: Boolean, cheekRejection: Boolean) {
            reporter.reportStateSnapshot(
                "callSensors",
                object : (StateReporter.ReportBuilder) -> Unit {
                    override fun invoke(builder: StateReporter.ReportBuilder) {
                        builder.put("screenOrientation", screenOrientation.toString())
                        builder.put("cheekRejection", cheekRejection.toString())
                    }
                }
            )
        }
    }
}
