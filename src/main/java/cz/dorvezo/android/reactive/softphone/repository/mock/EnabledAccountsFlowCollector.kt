/*
 * Emits, for each account list, only the entries whose state is AccountState.Enabled, in original
 * order; an empty list is emitted when none are enabled.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import cz.dorvezo.android.routes.AccountState
import kotlinx.coroutines.flow.FlowCollector

class EnabledAccountsFlowCollector(
    private val collector: FlowCollector<List<AccountEntry>>,
) : FlowCollector<List<AccountEntry>> {
    override suspend fun emit(value: List<AccountEntry>) {
        collector.emit(value.filter { it.accountState == AccountState.Enabled })
    }
}
