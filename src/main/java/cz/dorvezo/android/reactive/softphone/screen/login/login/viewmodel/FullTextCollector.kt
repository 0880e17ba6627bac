/*
 * Receives login info and emits true only when its login mode set contains the FullText option.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import kotlinx.coroutines.flow.FlowCollector

class FullTextCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val loginInfo = value as InitialScreenRepository.UsernamePasswordLoginInfo
        // An empty login mode set therefore yields false.
        downstream.emit(InitialScreenRepository.LoginOption.FullText in loginInfo.loginMode)
    }
}
