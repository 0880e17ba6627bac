/*
 * Receives login info and forwards only its clear-credentials-on-enter-background flag to a
 * Boolean collector.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import kotlinx.coroutines.flow.FlowCollector

class ClearCredentialsCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Any value not of that type throws ClassCastException here.
        val loginInfo = value as InitialScreenRepository.UsernamePasswordLoginInfo
        downstream.emit(loginInfo.clearCredentialsOnEnterBackground)
    }
}
