/*
 * Streams one account's registration state: an initial read, then a re-read on every SDK
 * registration change, with the listener released when the producer closes.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.commons.awaitSend
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<RegistrationState>.registrationStateFlow(
    sdkListenersService: SDKListenersService,
    accountId: String?
) {
    awaitSend {
        // A null account id maps to RegistrationState.None instead of querying the registration
        // instance.
        val getRegistrationState = {
            accountId?.run { Instance.Registration.getRegistrationState(this) } ?: RegistrationState.None
        }
        send(getRegistrationState())
        val disposable = sdkListenersService.register(object : Listeners.OnRegistrationStateChanged {
            // Reports for any account trigger a re-read of this account's state, since id and
            // state are ignored.
            override fun onRegistrationStateChanged(id: String?, state: RegistrationState) {
                sendAsyncLatest(getRegistrationState())
            }
        })
        onClose { disposable.dispose() }
    }
}
