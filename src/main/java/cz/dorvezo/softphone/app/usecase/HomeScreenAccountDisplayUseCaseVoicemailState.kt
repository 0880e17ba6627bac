/*
 * Sends the current voicemail record for an account, then a freshly read record on each SDK
 * voicemail event, and disposes the listener when the channel closes.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.commons.Disposable
import cz.dorvezo.commons.SendProducerScope
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Voicemail
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService

internal suspend fun SendProducerScope<Voicemail.Record?>.sendVoicemailState(
    sdkListenersService: SDKListenersService,
    accountId: String?,
) {
    // A null accountId skips the SDK lookup, so every record sent is null.
    fun getVoicemailRecord(): Voicemail.Record? =
        accountId?.let { Instance.Registration.getVoicemail(it) }

    // Sending before registering gives a collector a value without waiting for an event.
    send(getVoicemailRecord())

    val disposable: Disposable = sdkListenersService.register(object : Listeners.OnVoicemail {
        override fun onVoicemail(forSipIdentity: String, voicemail: Voicemail.Record?) {
            // Ignores forSipIdentity and the passed record and re-reads for accountId, so events
            // for any identity trigger a send.
            sendAsyncLatest(getVoicemailRecord())
        }
    })

    // Unregisters the voicemail listener once the channel closes.
    onClose { disposable.dispose() }
}
