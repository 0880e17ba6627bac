/*
 * Feeds the given account's voicemail record, or null, into this producer through
 * sendVoicemailState, with the call wrapped in awaitSend.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.commons.awaitSend
import cz.dorvezo.libsoftphone.data.Voicemail
import cz.dorvezo.provisioning.SDKListenersService
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<Voicemail.Record?>.produceVoicemailState(
    sdkListenersService: SDKListenersService,
    accountId: String
) {
    awaitSend {
        sendVoicemailState(sdkListenersService, accountId)
    }
}
