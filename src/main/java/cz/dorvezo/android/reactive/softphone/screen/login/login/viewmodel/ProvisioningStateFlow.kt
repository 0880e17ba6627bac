/*
 * Maps any upstream value to true if it is an InProgress state, else false, null included.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ProvisioningStateFlow(
    private val upstream: Flow<Any?>,
) : Flow<Boolean> by upstream.map({ state ->
    state is LoginViewModel.ProvisioningDownloadState.InProgress
})
