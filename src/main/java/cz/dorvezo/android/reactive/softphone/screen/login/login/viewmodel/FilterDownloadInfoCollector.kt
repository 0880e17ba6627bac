/*
 * Forwards to the wrapped collector only the values that are download infos, and silently drops
 * null and every other type.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import kotlinx.coroutines.flow.FlowCollector

class FilterDownloadInfoCollector(
	private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		// Null fails this check.
		if (value is InitialDownloaderRepository.DownloadInfo) {
			collector.emit(value)
		}
	}
}
