/*
 * Exposes a flow of confirmation results as a cold Flow<String?> that maps each result through
 * PhoneConfirmationResultCollector.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PhoneConfirmationResultFlow(
    private val upstream: Flow<PhoneConfirmationRepository.PhoneConfirmationResult>,
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each call to collect collects upstream again, so upstream work repeats for every
        // collector, and exceptions or cancellation pass straight through.
        upstream.collect(
            PhoneConfirmationResultCollector(collector),
        )
    }
}
