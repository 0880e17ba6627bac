/*
 * Receives Result values and emits true for each success and false for each failure.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ResultSuccessCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val result = value as Result<*>
        downstream.emit(result.isSuccess)
    }
}
