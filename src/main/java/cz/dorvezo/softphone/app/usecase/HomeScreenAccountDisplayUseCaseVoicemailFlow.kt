/*
 * Exposes the voicemail record for an optional account as a flow re-emitted into the calling
 * collector.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.commons.awaitSend
import cz.dorvezo.libsoftphone.data.Voicemail
import cz.dorvezo.provisioning.SDKListenersService
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Voicemail.Record?>.emitVoicemailState(
    sdkListenersService: SDKListenersService,
    accountId: String?,
) {
    // sendVoicemailState needs a SendProducerScope receiver, which awaitSend supplies inside the
    // callbackFlow producer.
    emitAll(callbackFlow { awaitSend { sendVoicemailState(sdkListenersService, accountId) } })
}
