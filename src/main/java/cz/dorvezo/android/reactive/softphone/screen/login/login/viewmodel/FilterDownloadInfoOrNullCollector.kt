package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import kotlinx.coroutines.flow.FlowCollector

class FilterDownloadInfoOrNullCollector(
	private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		// Null passes here, unlike in FilterDownloadInfoCollector, which drops null
		// along with other types.
		if (value == null || value is InitialDownloaderRepository.DownloadInfo) {
			collector.emit(value)
		}
	}
}
