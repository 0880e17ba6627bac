package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the upstream values that are true.
 */
class FilterTrueFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
	/**
	 * A fresh wrapper is made per collection, so no state is shared between collectors.
	 */
	override suspend fun collect(collector: FlowCollector<Boolean>) =
		upstream.collect(FilterTrueCollector(collector))
}
