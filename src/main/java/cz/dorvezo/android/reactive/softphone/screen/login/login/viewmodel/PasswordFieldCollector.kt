/*
 * Forwards the passwordField of each login info it receives to a downstream collector, one
 * emission per input, suspending until downstream accepts it.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.PasswordField
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.UsernamePasswordLoginInfo

import kotlinx.coroutines.flow.FlowCollector

// Emits the password field of every login info downstream.
class PasswordFieldCollector<T : UsernamePasswordLoginInfo>(
    private val downstream: FlowCollector<PasswordField>
) : FlowCollector<T> {

    /**
     * Suspends the upstream emitter until downstream returns.
     */
    override suspend fun emit(value: T) {
        downstream.emit(value.let {
            it.passwordField
        })
    }
}
