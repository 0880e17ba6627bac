/*
 * A cold flow that, on every collect, collects the upstream account list and routes each list
 * through EnabledAccountsFlowCollector, so downstream sees only enabled accounts.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EnabledAccountsFlow(
    private val upstream: Flow<List<AccountEntry>>,
) : Flow<List<AccountEntry>> {
    override suspend fun collect(collector: FlowCollector<List<AccountEntry>>) {
        upstream.collect(
            EnabledAccountsFlowCollector(
                collector = collector,
            )
        )
    }
}
