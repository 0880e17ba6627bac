/*
 * Turns a flow of phone registration info into a flow of PIN lengths.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class PinLengthFlow(
    private val flow: Flow<InitialScreenRepository.PhoneRegistrationInfo>,
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call collects the upstream anew and maps every value through
        // PinLengthCollector.
        flow.collect(PinLengthCollector(collector))
    }

}
