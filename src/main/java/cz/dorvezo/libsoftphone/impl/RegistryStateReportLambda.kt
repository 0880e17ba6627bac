/*
 * Adds one report entry per map entry, in the map's iteration order, keyed by the integer's
 * decimal string.
 */
package cz.dorvezo.libsoftphone.impl

class RegistryStateReportLambda(
    private val map: Map<Int, String>
) : (StateReporter.ReportBuilder) -> Unit {
    override fun invoke(reportBuilder: StateReporter.ReportBuilder) {
        for ((key, value) in map) {
            reportBuilder.add(key.toString(), value)
        }
    }
}
