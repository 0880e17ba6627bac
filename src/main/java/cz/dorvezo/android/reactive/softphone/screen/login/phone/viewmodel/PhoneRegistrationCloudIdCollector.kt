/*
 * Turns each phone registration info into a cloud ID string: the info's hardcodedCloudId followed
 * by the number read from the view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository

import kotlinx.coroutines.flow.FlowCollector

internal class PhoneRegistrationCloudIdCollector(
    private val collector: FlowCollector<String>,
    private val model: PhoneCodeConfirmViewModel,
) : FlowCollector<InitialScreenRepository.PhoneRegistrationInfo> {

    override suspend fun emit(value: InitialScreenRepository.PhoneRegistrationInfo) {
        // phoneNumber is read each time a value arrives, not when the collector is built, so a
        // prefix "abc" and a current number "123" give "abc123".
        collector.emit(value.hardcodedCloudId + model.phoneNumber.number)
    }
}
