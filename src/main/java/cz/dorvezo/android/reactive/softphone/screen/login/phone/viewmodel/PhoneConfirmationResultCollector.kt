/*
 * Turns a flow of phone confirmation results into a flow of nullable strings. Each result is
 * passed on one-for-one, as its success payload or as null.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository

import kotlinx.coroutines.flow.FlowCollector

internal class PhoneConfirmationResultCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<PhoneConfirmationRepository.PhoneConfirmationResult> {

    override suspend fun emit(value: PhoneConfirmationRepository.PhoneConfirmationResult) {
        // Any result that is not Success becomes null rather than being skipped, so downstream
        // still gets one value per upstream result.
        collector.emit((value as? PhoneConfirmationRepository.PhoneConfirmationResult.Success)?.result)
    }
}
