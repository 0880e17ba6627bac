/*
 * Sends the name of each emitted strategy kind to a string stream, or "None" when the value is
 * null.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.SendStream
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind

import kotlinx.coroutines.flow.FlowCollector

internal class StrategyNameCollector(private val stream: SendStream<String, Unit>) : FlowCollector<TelecomStrategyKind?> {
    override suspend fun emit(value: TelecomStrategyKind?) {
        stream.send(value?.name ?: "None")
    }
}
