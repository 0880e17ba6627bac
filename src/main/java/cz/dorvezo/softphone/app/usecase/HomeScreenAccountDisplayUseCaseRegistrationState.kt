/*
 * Turns registration state updates for one account into a flow whose values the calling collector
 * re-emits.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.provisioning.SDKListenersService
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<RegistrationState?>.emitRegistrationState(
    accountId: String,
    sdkListenersService: SDKListenersService,
) {
    // callbackFlow is cold, so each call starts its own producer and its own listeners when
    // emitAll collects it.
    emitAll(callbackFlow {
        registrationStateFlow(sdkListenersService, accountId)
    })
}
