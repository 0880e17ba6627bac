/*
 * Maps each phone registration info from upstream to its retrySeconds value and emits that to the
 * wrapped Int collector, one value for each input.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository

import kotlinx.coroutines.flow.FlowCollector

class RetrySecondsCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<InitialScreenRepository.PhoneRegistrationInfo> {
    override suspend fun emit(value: InitialScreenRepository.PhoneRegistrationInfo) {
        collector.emit(value.retrySeconds)
    }
}
