package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.ProvisioningDownloadState

import kotlinx.coroutines.flow.FlowCollector

// Emits true downstream for every provisioning state that is not in progress.
class IsNotInProgressSecondCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {

    /**
     * Same mapping as IsNotInProgressCollector: one Boolean per upstream value, and anything not
     * InProgress, including null, yields true.
     */
    override suspend fun emit(value: T) {
        downstream.emit(value.let {
            it !is ProvisioningDownloadState.InProgress
        })
    }
}
