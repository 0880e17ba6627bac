/*
 * Maps a flow of login info to its usernameField values, one per upstream value in upstream order,
 * by wrapping the caller's collector in a UsernameFieldCollector.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UsernameFieldFlow(
    private val upstream: Flow<InitialScreenRepository.UsernamePasswordLoginInfo>,
) : Flow<InitialScreenRepository.UsernameField> {

    override suspend fun collect(collector: FlowCollector<InitialScreenRepository.UsernameField>) {
        upstream.collect(UsernameFieldCollector(collector))
    }
}
