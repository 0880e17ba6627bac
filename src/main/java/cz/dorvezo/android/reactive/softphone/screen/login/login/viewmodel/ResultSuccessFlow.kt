/*
 * Maps a flow of Result values to Booleans, one per value, true where the Result is a success.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResultSuccessFlow(
    private val upstream: Flow<Result<*>>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ResultSuccessCollector(collector))
    }
}
