/*
 * Turns each username/password login info into its links list, emitting one list per upstream
 * value.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import kotlinx.coroutines.flow.FlowCollector

class LinksCollector(
	private val collector: FlowCollector<List<InitialScreenRepository.LinkInfo>>
) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		// Other types and null make this cast throw rather than being skipped.
		val links = (value as InitialScreenRepository.UsernamePasswordLoginInfo).links
		collector.emit(links)
	}
}
