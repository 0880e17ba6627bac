package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.ProvisioningDownloadState

import kotlinx.coroutines.flow.FlowCollector

// Emits true downstream for every provisioning state that is not in progress.
class IsNotInProgressCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {

    /**
     * Maps each upstream value one-to-one with no de-duplication; any value that is not
     * InProgress, including null, yields true.
     */
    override suspend fun emit(value: T) {
        downstream.emit(value.let {
            it !is ProvisioningDownloadState.InProgress
        })
    }
}
