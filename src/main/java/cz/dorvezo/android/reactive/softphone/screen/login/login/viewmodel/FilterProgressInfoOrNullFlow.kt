package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the upstream values that are null or progress infos.
 */
class FilterProgressInfoOrNullFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
	/**
	 * Values keep their upstream order. Skipped values are discarded, not buffered or reordered.
	 */
	override suspend fun collect(collector: FlowCollector<Any?>) =
		upstream.collect(FilterProgressInfoOrNullCollector(collector))
}
