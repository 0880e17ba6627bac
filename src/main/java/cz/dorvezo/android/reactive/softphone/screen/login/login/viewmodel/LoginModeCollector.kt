/*
 * Receives login info and forwards its login mode set unchanged to an EnumSet collector.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import java.util.EnumSet
import kotlinx.coroutines.flow.FlowCollector

class LoginModeCollector<T>(
    private val downstream: FlowCollector<EnumSet<InitialScreenRepository.LoginOption>>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A value of another type throws ClassCastException before anything is emitted.
        val loginInfo = value as InitialScreenRepository.UsernamePasswordLoginInfo
        downstream.emit(loginInfo.loginMode)
    }
}
