/*
 * Turns a stream of provisioning download states into booleans, true for every state except
 * Unavailable.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class CanDownloadInitialProvisioningCollector(
	private val collector: FlowCollector<Boolean>
) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		// Any other type, or null, makes the cast throw.
		val available = (value as LoginViewModel.ProvisioningDownloadState) !is LoginViewModel.ProvisioningDownloadState.Unavailable
		collector.emit(available)
	}
}
