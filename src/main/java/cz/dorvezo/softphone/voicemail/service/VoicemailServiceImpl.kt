/*
 * Keeps a map of voicemail status per account id in live data and rebuilds it whenever the
 * voicemail badge count or the account settings change. Both triggers call updateVoicemailInfo,
 * which reads each account's voicemail record, converts it with a resolved user name and publishes
 * the map only when it differs. Listeners are attached in onRuntimeServicesStarted and removed
 * through disposeWhenStopped.
 */
package cz.dorvezo.softphone.voicemail.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.commons.Disposable
import cz.dorvezo.commons.nullIfEmpty
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.libsoftphone.badge.BadgeChannel
import cz.dorvezo.libsoftphone.badge.BadgeService
import cz.dorvezo.libsoftphone.data.Voicemail
import cz.dorvezo.libsoftphone.internal.util.DisposableLiveData
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.softphone.voicemail.VoicemailService
import cz.dorvezo.softphone.voicemail.VoicemailService.VoicemailRecord
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.AccountExt

class VoicemailServiceImpl : ApplicationServices.ServiceImpl(), VoicemailService {


    /**
     * Starts as an empty map, so readers see a non-null value before the first refresh.
     */
    private val mVoicemails = DisposableLiveData(emptyMap<String, VoicemailRecord>())

    override fun onServiceStarted() {
        disposeWhenStopped(mVoicemails)
    }

    override fun onRuntimeServicesStarted(resolver: ServiceResolver<ApplicationServices.Service>) {
        val badgeCallback = Observer<Int> {
            updateVoicemailInfo()
        }
        val validAddress = BadgeChannel.VoiceMail().address
        val badgeService = SDKServices.get(BadgeService::class.java)
        // Refresh whenever the voicemail badge count changes.
        val badgeCountLiveData = badgeService.getBadgeCountLiveData(validAddress)
        // observeForever is not tied to a lifecycle, so the next line must remove the observer
        // when the service stops, or the callback would outlive the service.
        badgeCountLiveData.observeForever(badgeCallback)
        disposeWhenStopped(Disposable.fromRunnable { badgeCountLiveData.removeObserver(badgeCallback) })
        // Refresh when account settings change.
        disposeWhenStopped(resolver.getService(SDKListenersService::class.java).register(
            Listeners.OnAccountSettingsChanged {
                updateVoicemailInfo()
            }
        ))
    }

    /**
     * Throws if the live data ever holds null. It starts as an empty map.
     */
    override val voicemails: Map<String, VoicemailRecord>
        get() = requireNotNull(mVoicemails.value)

    override fun observeVoicemails(): LiveData<Map<String, VoicemailRecord>> =
        mVoicemails

    private fun updateVoicemailInfo() {
        // Accounts without a voicemail record are dropped, and a duplicate id keeps its last
        // entry. Example: for accounts b and a where only a has a record, the result is
        // {a=record}.
        val voicemails = AccountExt.filterAccounts(AccountExt.AccountFilter.All)
            .toList()
            .sortedBy { it.id }
            .associate { account ->
                account.id to Instance.Registration.getVoicemail(account.id)?.toInfo()
            }
            .filterValues { it != null }
            .mapValues { it.value!! }

        // Data class equality makes this a content comparison, so an unchanged refresh sends
        // nothing to observers.
        if (voicemails != mVoicemails.value) {
            mVoicemails.value = voicemails
        }
    }

    private fun Voicemail.Record.toInfo(): VoicemailRecord =
        VoicemailRecord(
            userName = resolveUserName(account),
            hasPendingMessages = messagesWaiting,
            newMessagesCount = newMessages,
            oldMessagesCount = oldMessages
        )

    /**
     * The single-account fallback also applies when the account is found but has no display name.
     * Example: with two accounts and no name, the account id itself is returned.
     */
    private fun resolveUserName(accountId: String): String {
        val account = Instance.Registration.getAccount(accountId)
        val userName =
            account?.displayName() ?:
            // With a single account, fall back to the default account.
            if (Instance.Registration.getAccountCount() == 1) {
                Instance.Registration.getDefaultAccount()?.displayName()
            } else {
                // There is either no account registered or more than one, so we cannot resolve the username at all.
                null
            }
        return userName ?: accountId
    }

    /**
     * Returns the first of the three settings that survives nullIfEmpty, or null if none does.
     */
    private fun AccountXml.displayName(): String? =
        getString("voiceMailSubscriptionUsername").nullIfEmpty()
            ?: getString("userDisplayName").nullIfEmpty()
            ?: getString("title").nullIfEmpty()
}
