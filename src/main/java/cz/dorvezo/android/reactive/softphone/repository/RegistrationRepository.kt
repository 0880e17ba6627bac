/*
 * Declares the contract for SIP accounts and their BLF subscriptions. Account lists, account keys,
 * the default account and BLF states are read as Flows. Enabling, disabling, deleting, DND and
 * subscription changes are plain calls returning Unit, and only setAccountKey suspends.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.routes.AccountState
import cz.dorvezo.android.routes.AccountsFilter
import cz.dorvezo.android.routes.RegistrationState
import kotlinx.coroutines.flow.Flow

interface RegistrationRepository {
    fun getAccounts(filter: AccountsFilter = AccountsFilter.all()): Flow<List<AccountEntry>>

    val enabledAccounts: Flow<List<AccountEntry>>
    fun getDefaultAccount(): Flow<AccountEntry?>

    fun getAccountKey(
        accountId: String,
        key: String,
    ): Flow<String?>

    fun getBlfSubscriptions(filter: BlfSubscriptionFilter = BlfSubscriptionFilter.all()): Flow<List<BlfSubscription>>

    /**
     * Accepts a null value, matching the nullable String that getAccountKey emits for the same
     * accountId and key.
     */
    suspend fun setAccountKey(
        accountId: String,
        key: String,
        value: String?,
    )

    fun createBlfSubscription(blfSubscription: BlfSubscription)

    fun deleteBlfSubscription(blfSubscription: BlfSubscription)

    fun getBlfState(blfSubscription: BlfSubscription): Flow<BlfState>
    fun setAccountDnd(
        id: String,
        dndActive: Boolean,
    )

    fun setAccountEnabled(id: String)

    fun setAccountDisabled(id: String)

    fun deleteAccount(id: String)

    fun setDefaultAccount(id: String)

    data class AccountEntry(
        val id: String,
        val accountName: String,
        val accountState: AccountState,
        val registrationState: RegistrationState,
        val isDefault: Boolean,
        val isDndActive: Boolean,
        val balance: String?,
    )

    /**
     * As a data class, two subscriptions with the same uri, accountId and source compare equal.
     */
    data class BlfSubscription(
        val uri: String,
        val accountId: String,
        val source: BlfSource,
    )

    enum class BlfSource {
        QuickDial,
        Contacts,
    }

    enum class BlfState {
        Offline,
        Idle,
        Ringing,
        OnCall,
        DoNotDisturb,
        Error,
    }

    /**
     * all() leaves ids, uris and sources null. Each with method returns a copy that replaces one
     * set, so calls chain. For example, all().withUris("a", "a",
     * "b").withSources(BlfSource.QuickDial) yields uris {"a", "b"} and sources {QuickDial}, with
     * ids still null. Calling withIds() with no arguments gives an empty set rather than null.
     */
    data class BlfSubscriptionFilter(
        val ids: Set<String>? = null,
        val uris: Set<String>? = null,
        val sources: Set<BlfSource>? = null,
    ) {
        companion object {
            fun all() = BlfSubscriptionFilter()
        }

        fun withIds(vararg id: String) = copy(ids = id.toSet())

        fun withUris(vararg uri: String) = copy(uris = uri.toSet())

        fun withSources(vararg source: BlfSource) = copy(sources = source.toSet())
    }
}
