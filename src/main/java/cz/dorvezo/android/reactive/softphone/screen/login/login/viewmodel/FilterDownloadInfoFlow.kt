package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the upstream values that are download infos.
 */
class FilterDownloadInfoFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
	/**
	 * The output stays typed Any?, although only download infos ever reach the collector.
	 */
	override suspend fun collect(collector: FlowCollector<Any?>) =
		upstream.collect(FilterDownloadInfoCollector(collector))
}
