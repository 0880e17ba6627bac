/*
 * Exposes an untyped upstream as a flow of link lists; each collect call subscribes upstream anew
 * through a fresh LinksCollector.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each username/password login info to its links.
 */
class LinksFlow(private val upstream: Flow<Any?>) : Flow<List<InitialScreenRepository.LinkInfo>> {
	/**
	 * Upstream failures, including cast errors from LinksCollector, propagate out of this call.
	 */
	override suspend fun collect(collector: FlowCollector<List<InitialScreenRepository.LinkInfo>>) =
		upstream.collect(LinksCollector(collector))
}
