/*
 * Receives login info and forwards only its usernameField value to a collector of UsernameField.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import kotlinx.coroutines.flow.FlowCollector

class UsernameFieldCollector<T>(
    private val downstream: FlowCollector<InitialScreenRepository.UsernameField>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values of another type throw ClassCastException before anything is emitted.
        val loginInfo = value as InitialScreenRepository.UsernamePasswordLoginInfo
        downstream.emit(loginInfo.usernameField)
    }
}
