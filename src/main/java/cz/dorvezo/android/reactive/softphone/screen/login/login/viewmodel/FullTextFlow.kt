/*
 * Maps a flow of login info to Booleans telling whether FullText is among its login options.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FullTextFlow(
    private val upstream: Flow<InitialScreenRepository.UsernamePasswordLoginInfo>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call collects upstream anew.
        upstream.collect(FullTextCollector(collector))
    }
}
