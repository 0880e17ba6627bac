/*
 * Receives provisioning download states and emits true only for the InProgress state.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ProvisioningInProgressCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Null is accepted and, like other states, yields false.
        val state = value as LoginViewModel.ProvisioningDownloadState?
        downstream.emit(state is LoginViewModel.ProvisioningDownloadState.InProgress)
    }
}
