/*
 * Passes each emitted error list, unchanged, through the reporter's observer controller as an
 * OnTelecomError event. It serves as the collector for that reporter's error flow.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.telecom.TelecomErrorReporter

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorStackCollector(private val telecom: TelecomErrorReporter) : FlowCollector<List<TelecomError>> {
    override suspend fun emit(value: List<TelecomError>) {
        telecom._observerController.sendEvent(TelecomEvent.OnTelecomError(value))
    }
}
