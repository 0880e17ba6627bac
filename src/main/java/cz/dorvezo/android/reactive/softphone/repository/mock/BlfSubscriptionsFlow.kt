/*
 * A cold flow that, on every collect, subscribes to the repository's set of BLF subscriptions and
 * routes each emitted set through BlfSubscriptionsFlowCollector. Each set arrives downstream as a
 * list filtered by the given BlfSubscriptionFilter, using the repository's matchEntries for the
 * test.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.BlfSubscription
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.BlfSubscriptionFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BlfSubscriptionsFlow(
    private val upstream: Flow<Set<BlfSubscription>>,
    private val mock: RegistrationRepositoryMock,
    private val filter: BlfSubscriptionFilter,
) : Flow<List<BlfSubscription>> {
    override suspend fun collect(collector: FlowCollector<List<BlfSubscription>>) {
        upstream.collect(
            BlfSubscriptionsFlowCollector(
                collector = collector,
                mock = mock,
                filter = filter,
            )
        )
    }
}
