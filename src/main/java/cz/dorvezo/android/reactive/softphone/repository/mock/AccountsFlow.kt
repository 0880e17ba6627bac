/*
 * A cold flow that, on every collect, starts its own collection of the upstream account list and
 * routes each emitted list through AccountsFlowCollector. Downstream therefore receives only
 * entries the repository's matchEntries accepts for the given AccountsFilter, re-evaluated on
 * every upstream change.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import cz.dorvezo.android.routes.AccountsFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AccountsFlow(
    private val upstream: Flow<List<AccountEntry>>,
    private val mock: RegistrationRepositoryMock,
    private val filter: AccountsFilter,
) : Flow<List<AccountEntry>> {
    override suspend fun collect(collector: FlowCollector<List<AccountEntry>>) {
        upstream.collect(
            AccountsFlowCollector(
                collector = collector,
                mock = mock,
                filter = filter,
            )
        )
    }
}
