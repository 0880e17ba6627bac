/*
 * Maps a flow of login info to its login mode sets, one set per upstream value, in upstream order.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import java.util.EnumSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoginModeFlow(
    private val upstream: Flow<InitialScreenRepository.UsernamePasswordLoginInfo>,
) : Flow<EnumSet<InitialScreenRepository.LoginOption>> {

    override suspend fun collect(collector: FlowCollector<EnumSet<InitialScreenRepository.LoginOption>>) {
        // Upstream completion or failure ends this collect call too.
        upstream.collect(LoginModeCollector(collector))
    }
}
