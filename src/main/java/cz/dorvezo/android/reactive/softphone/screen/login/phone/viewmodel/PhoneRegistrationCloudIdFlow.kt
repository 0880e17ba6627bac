/*
 * Wraps a flow of registration infos so that collectors get the cloud ID that
 * PhoneRegistrationCloudIdCollector builds for each info, using the shared view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PhoneRegistrationCloudIdFlow(
    private val upstream: Flow<InitialScreenRepository.PhoneRegistrationInfo>,
    private val model: PhoneCodeConfirmViewModel,
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // A new collector is made for each collect call, and it reads the view model's phone
        // number for every value it receives.
        upstream.collect(
            PhoneRegistrationCloudIdCollector(collector, model),
        )
    }
}
