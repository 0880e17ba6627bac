/*
 * Maps a flow of provisioning download states to Booleans, true only for values of the InProgress
 * state, one per upstream value.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProvisioningInProgressFlow(
    private val upstream: Flow<LoginViewModel.ProvisioningDownloadState>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ProvisioningInProgressCollector(collector))
    }
}
