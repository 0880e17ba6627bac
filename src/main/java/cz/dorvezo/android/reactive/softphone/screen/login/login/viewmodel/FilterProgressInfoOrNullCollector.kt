/*
 * Forwards null and progress infos to the wrapped collector unchanged, and drops values of every
 * other type without notice.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import kotlinx.coroutines.flow.FlowCollector

class FilterProgressInfoOrNullCollector(
	private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		if (value == null || value is InitialDownloaderRepository.ProgressInfo) {
			collector.emit(value)
		}
	}
}
