package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the upstream values that are null or download infos.
 */
class FilterDownloadInfoOrNullFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
	/**
	 * Runs in the caller's coroutine. Each emit suspends until downstream has handled the value.
	 */
	override suspend fun collect(collector: FlowCollector<Any?>) =
		upstream.collect(FilterDownloadInfoOrNullCollector(collector))
}
