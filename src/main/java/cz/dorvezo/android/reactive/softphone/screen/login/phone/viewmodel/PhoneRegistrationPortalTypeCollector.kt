/*
 * Passes on only the portal type from each phone registration info, one value per upstream item,
 * and drops the rest of the info.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.data.PortalType

import kotlinx.coroutines.flow.FlowCollector

class PhoneRegistrationPortalTypeCollector(
    private val collector: FlowCollector<PortalType>,
) : FlowCollector<InitialScreenRepository.PhoneRegistrationInfo> {

    override suspend fun emit(value: InitialScreenRepository.PhoneRegistrationInfo) {
        // Nothing is filtered or deduplicated, so repeated infos with the same portal type emit
        // that type again.
        collector.emit(value.portalType)
    }
}
