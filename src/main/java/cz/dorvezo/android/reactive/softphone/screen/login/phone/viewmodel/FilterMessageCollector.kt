/*
 * Forwards only Message results from an SMS-result flow to a wrapped collector and drops every
 * other SMSResult.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.SMSRetrieverRepository

import kotlinx.coroutines.flow.FlowCollector

class FilterMessageCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<SMSRetrieverRepository.SMSResult> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: SMSRetrieverRepository.SMSResult) {
        // A non-Message result returns without emitting, so the downstream may receive nothing.
        if (value is SMSRetrieverRepository.SMSResult.Message) {
            collector.emit(value as T)
        }
    }

}
