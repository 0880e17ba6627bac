/*
 * Pipes the reporter's error flow into ErrorStackCollector, suspending while the flow is
 * collected.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.TelecomErrorReporter

internal class TelecomErrorForwarder(private val telecom : TelecomErrorReporter) {
    suspend fun forward() {
        telecom.errors.collect(ErrorStackCollector(telecom))
    }
}
