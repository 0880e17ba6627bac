/*
 * Bridges callback-driven balance updates for one account into the calling collector, emitting
 * nullable balance results as the producer sends them.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.provisioning.PreferenceKeyService
import cz.dorvezo.provisioning.SDKListenersService
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<BalanceResult?>.emitBalanceState(
    useCase: HomeScreenAccountDisplayUseCase,
    sdkListenersService: SDKListenersService,
    preferenceKeyService: PreferenceKeyService,
    accountId: String,
    ) {
    // emitAll keeps collecting until the callbackFlow closes, so the caller stays suspended while
    // the producer keeps it open.
    emitAll(callbackFlow {
        balanceStateFlow(useCase, sdkListenersService, preferenceKeyService, accountId)
    })
}
