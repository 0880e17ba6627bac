/*
 * Maps each account list to the accountName of the first entry whose id equals accountId and emits
 * it, emitting null when nothing matches or the list is empty.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import kotlinx.coroutines.flow.FlowCollector

class AccountKeyFlowCollector(
    private val collector: FlowCollector<String?>,
    private val accountId: String,
) : FlowCollector<List<AccountEntry>> {
    override suspend fun emit(value: List<AccountEntry>) {
        collector.emit(value.find { it.id == accountId }?.accountName)
    }
}
