/*
 * Filters each emitted account list against the filter's ids, states and registration states and
 * emits the result downstream, keeping the original order and emitting an empty list when nothing
 * passes.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import cz.dorvezo.android.routes.AccountsFilter
import kotlinx.coroutines.flow.FlowCollector

class AccountsFlowCollector(
    private val collector: FlowCollector<List<AccountEntry>>,
    private val mock: RegistrationRepositoryMock,
    private val filter: AccountsFilter,
) : FlowCollector<List<AccountEntry>> {
    override suspend fun emit(value: List<AccountEntry>) {
        collector.emit(
            value.filter {
                // A null or empty filter field restricts nothing, so a filter with all three
                // fields empty passes every entry.
                mock.matchEntries(
                    filter.ids to it.id,
                    filter.states to it.accountState,
                    filter.registrationStates to it.registrationState,
                )
            }
        )
    }
}
