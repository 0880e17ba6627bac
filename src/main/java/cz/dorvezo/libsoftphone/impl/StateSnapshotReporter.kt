/*
 * Report contributor that always writes one entry, isSet, with the value true.
 */
package cz.dorvezo.libsoftphone.impl

object StateSnapshotReporter : (StateReporter.ReportBuilder) -> Unit {
    override fun invoke(builder: StateReporter.ReportBuilder) {
        builder.put("isSet", "true")
    }
}
