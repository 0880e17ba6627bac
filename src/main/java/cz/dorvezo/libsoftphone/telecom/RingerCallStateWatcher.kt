/*
 * Feeds every by-state grouping of reported calls into one RingingCallCollector.
 */
package cz.dorvezo.libsoftphone.telecom

internal class RingerCallStateWatcher(private val ringer: TelecomRingerController) {
    suspend fun watch() {
        ringer.reportedCalls.statesByCall.collect(
            RingingCallCollector(ringer)
        )
    }
}
