/*
 * Streams the reporter's strategy flow to a string stream as names, with "None" for null,
 * suspending while it collects.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.SendStream
import cz.dorvezo.libsoftphone.telecom.TelecomErrorReporter

internal class TelecomStrategySender(private val telecom: TelecomErrorReporter,private val stream : SendStream<String, Unit>) {

    suspend fun send() {
        telecom.strategy.collect(StrategyNameCollector(stream))
    }
}
