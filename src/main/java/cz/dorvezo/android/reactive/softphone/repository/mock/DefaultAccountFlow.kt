/*
 * A cold flow that, on every collect, collects the upstream account list and passes each list
 * through DefaultAccountFlowCollector, so downstream gets the current default account or null.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DefaultAccountFlow(
    private val upstream: Flow<List<AccountEntry>>,
) : Flow<AccountEntry?> {
    override suspend fun collect(collector: FlowCollector<AccountEntry?>) {
        upstream.collect(
            DefaultAccountFlowCollector(
                collector = collector,
            )
        )
    }
}
