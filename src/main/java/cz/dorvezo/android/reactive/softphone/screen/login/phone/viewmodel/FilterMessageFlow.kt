/*
 * Presents a flow of SMS results as a Flow<T> that holds only Message values.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.SMSRetrieverRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FilterMessageFlow<T>(
    private val flow: Flow<SMSRetrieverRepository.SMSResult>,
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        // Each collect call collects the upstream again, and FilterMessageCollector does the
        // filtering.
        flow.collect(FilterMessageCollector(collector))
    }

}
