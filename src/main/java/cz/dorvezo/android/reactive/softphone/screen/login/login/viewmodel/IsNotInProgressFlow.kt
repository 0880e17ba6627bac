/*
 * Turns each provisioning state from source into a Boolean that is false only for InProgress.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.ProvisioningDownloadState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsNotInProgressFlow(private val source: Flow<ProvisioningDownloadState>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call runs a new collection of source through a fresh collector.
        source.collect(IsNotInProgressCollector(collector))
    }
}
