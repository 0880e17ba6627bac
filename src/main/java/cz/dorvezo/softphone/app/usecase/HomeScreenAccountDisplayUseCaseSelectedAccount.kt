/*
 * Produces the id of the default account, sending the current value at once and again on each SDK
 * settings change; the listener lives inside awaitSend and is disposed when the channel closes.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.commons.Disposable
import cz.dorvezo.commons.awaitSend
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.util.AccountExt
import kotlin.jvm.optionals.getOrNull
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<String?>.selectedAccountFlow(sdkListenersService: SDKListenersService) {
    awaitSend {
        // Yields null when no default account exists, so consumers receive null instead of no
        // value.
        fun getSelectedAccountId(): String? = AccountExt.findDefaultAccount().getOrNull()?.id

        // Sending before registering gives collectors a value even if settings never change.
        send(getSelectedAccountId())

        val disposable: Disposable =
            sdkListenersService.register(Listeners.OnSettingsChanged {
                // Any settings change, not only account edits, triggers a fresh lookup.
                sendAsyncLatest(getSelectedAccountId())
            })

        // Unregisters the settings listener once the channel closes.
        onClose { disposable.dispose() }
    }
}
