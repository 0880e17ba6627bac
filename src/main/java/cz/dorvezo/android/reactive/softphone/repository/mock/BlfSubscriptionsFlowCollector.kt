/*
 * Turns each emitted subscription set into a list of only those subscriptions that pass the
 * filter, then emits that list downstream; list order follows the set's iteration order.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.BlfSubscription
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.BlfSubscriptionFilter
import kotlinx.coroutines.flow.FlowCollector

class BlfSubscriptionsFlowCollector(
    private val collector: FlowCollector<List<BlfSubscription>>,
    private val mock: RegistrationRepositoryMock,
    private val filter: BlfSubscriptionFilter,
) : FlowCollector<Set<BlfSubscription>> {
    override suspend fun emit(value: Set<BlfSubscription>) {
        collector.emit(
            value.filter {
                // The filter's ids are compared with the subscription's accountId, not with any
                // subscription id; a null or empty field accepts every value.
                mock.matchEntries(
                    filter.ids to it.accountId,
                    filter.uris to it.uri,
                    filter.sources to it.source,
                )
            }
        )
    }
}
