/*
 * Produces the balance record to show for one account. It sends the current value first, then
 * re-reads and resends it whenever the SDK reports a balance or the show-balance preference
 * changes, and disposes both listeners when the producer closes.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.commons.awaitSend
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Balance
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.PreferenceKeyService
import cz.dorvezo.provisioning.SDKListenersService
import java.util.function.Consumer
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<Balance.Record?>.balanceStateFlow(
    useCase: HomeScreenAccountDisplayUseCase,
    sdkListenersService: SDKListenersService,
    preferenceKeyService: PreferenceKeyService,
    accountId: String?
) {
    val showBalancePreferenceKey = useCase.guiSoftphonePreferences.showBalance
    awaitSend {
        // Yields null when the preference is off or no account id is given, so switching the
        // setting off clears the shown balance.
        fun getCurrentBalanceStatus(): Balance.Record? {
            return if (showBalancePreferenceKey.get() && accountId != null) {
                Instance.Registration.getBalance(accountId)
            } else {
                null
            }
        }
        send(getCurrentBalanceStatus())
        val registrations = listOf(
            sdkListenersService.register(object : Listeners.OnBalance {
                // The callback's id and balance are ignored and the value is re-read for this
                // account, so any account's update triggers a resend.
                override fun onBalance(id: String?, balance: Balance.Record) {
                    sendAsyncLatest(getCurrentBalanceStatus())
                }
            }),
            preferenceKeyService.onKeyChanged(
                showBalancePreferenceKey,
                Consumer<Boolean> {
                    sendAsyncLatest(getCurrentBalanceStatus())
                }
            )
        )
        onClose { registrations.forEach { it.dispose() } }
    }
}
