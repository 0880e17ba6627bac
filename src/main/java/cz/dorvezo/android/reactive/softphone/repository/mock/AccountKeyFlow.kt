/*
 * A cold flow that, on every collect, collects the upstream account list and routes each list
 * through AccountKeyFlowCollector, yielding the matching account's name or null.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AccountKeyFlow(
    private val upstream: Flow<List<AccountEntry>>,
    private val accountId: String,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(
            AccountKeyFlowCollector(
                collector = collector,
                accountId = accountId,
            )
        )
    }
}
