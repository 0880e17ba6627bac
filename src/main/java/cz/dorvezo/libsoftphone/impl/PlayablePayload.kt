package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.Playable

/**
 * Fills the "ringing/playable" message with the playable currently chosen for ringing.
 */
internal class PlayablePayload(private val playable: Playable) : (StateReporter.ReportBuilder) -> Unit {
    override fun invoke(builder: StateReporter.ReportBuilder) {
        builder.put("playable", playable.toString())
    }
}
