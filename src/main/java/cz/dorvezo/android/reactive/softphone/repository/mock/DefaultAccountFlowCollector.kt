/*
 * Emits the first account flagged isDefault in each list, or null when none is flagged or the list
 * is empty.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import kotlinx.coroutines.flow.FlowCollector

class DefaultAccountFlowCollector(
    private val collector: FlowCollector<AccountEntry?>,
) : FlowCollector<List<AccountEntry>> {
    override suspend fun emit(value: List<AccountEntry>) {
        collector.emit(value.find { it.isDefault })
    }
}
