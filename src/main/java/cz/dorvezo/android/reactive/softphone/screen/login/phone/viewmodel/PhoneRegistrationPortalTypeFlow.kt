/*
 * Presents a flow of registration infos as a cold Flow<PortalType> and hands the mapping of each
 * item to PhoneRegistrationPortalTypeCollector.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.data.PortalType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PhoneRegistrationPortalTypeFlow(
    private val upstream: Flow<InitialScreenRepository.PhoneRegistrationInfo>,
) : Flow<PortalType> {

    override suspend fun collect(collector: FlowCollector<PortalType>) {
        // collect suspends until upstream completes. Each new collector starts its own upstream
        // collection, and upstream errors reach the caller unchanged.
        upstream.collect(
            PhoneRegistrationPortalTypeCollector(collector),
        )
    }
}
