/*
 * Keeps accounts and BLF subscriptions in memory as two MutableStateFlow values and implements the
 * repository on top of them. Writes replace the whole list or set through update or a
 * compareAndSet retry loop. Reads wrap the shared flows in small Flow classes that filter or
 * project each value, so readers see later writes. Account changes also try to keep one enabled
 * account marked as default. BLF states are picked at random on each poll rather than stored.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.AccountEntry
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.BlfState
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.BlfSubscription
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository.BlfSubscriptionFilter
import cz.dorvezo.android.routes.AccountState
import cz.dorvezo.android.routes.AccountsFilter
import cz.dorvezo.android.routes.RegistrationState
import cz.dorvezo.commons.loopFlow
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Example of mock repository.
 * It stores all its data in simple data structures that can be easily operated by atomic and thread-safe functions.
 *
 * BLF is mocked by giving each created subscription some random state.
 * Does not persist any state.
 */
class RegistrationRepositoryMock @Inject constructor() : RegistrationRepository {
    /**
     * Single shared source for every account read and write; each change replaces the whole list.
     */
    private var accounts = MutableStateFlow(emptyList<AccountEntry>())
    /**
     * Shared set of BLF subscriptions; being a set, adding an equal subscription twice keeps one
     * copy.
     */
    private val blfSubscriptions = MutableStateFlow(emptySet<BlfSubscription>())

    init {
        // Collects both state flows without handling their values
        MainScope().launch {
            accounts.collect()
        }
        MainScope().launch {
            blfSubscriptions.collect()
        }
        // Seeds sample accounts in various states
        MainScope().launch {
            // Seeding runs in a coroutine on the main dispatcher, so reads made right after
            // construction can still see an empty list until it runs.
            accounts.update {
                listOf(
                    AccountEntry("1", "2005", AccountState.Enabled, RegistrationState.Registered, true, false, "100 EUR"),
                    AccountEntry("2", "1080", AccountState.Enabled, RegistrationState.NotRegistered, false, true, null),
                    AccountEntry("3", "John Weak", AccountState.Disabled, RegistrationState.None, false, false, null),
                    AccountEntry("4", "Work", AccountState.Disabled, RegistrationState.None, false, true, null),
                    AccountEntry("5", "Home", AccountState.Enabled, RegistrationState.Registering, false, false, "12.5 EUR"),
                    AccountEntry("6", "5000", AccountState.Enabled, RegistrationState.Discovering, false, false, null),
                    AccountEntry("7", "+15555550100", AccountState.Enabled, RegistrationState.Registered, false, false, null),
                    AccountEntry("8", "Company", AccountState.Disabled, RegistrationState.Discovering, false, false, null),
                    AccountEntry("9", "Boss", AccountState.Enabled, RegistrationState.Registering, false, false, null),
                    AccountEntry("10", "My account", AccountState.Disabled, RegistrationState.PushHandshake, false, false, null),
                    AccountEntry("11", "some_account@mail.example", AccountState.Enabled, RegistrationState.Unauthorized, false, false, null),
                    AccountEntry("12", "MagnificentCowWithJetpack", AccountState.Disabled, RegistrationState.Error, false, false, null),
                )
            }
        }
    }

    /**
     * Each call returns a new filtering flow over the shared list, using this repository's
     * matchEntries.
     */
    override fun getAccounts(filter: AccountsFilter): Flow<List<AccountEntry>> {
        return AccountsFlow(accounts, this, filter)
    }

    override val enabledAccounts: Flow<List<AccountEntry>> get() {
        return EnabledAccountsFlow(accounts)
    }

    /**
     * Emits null whenever no entry is flagged as default, for example before seeding or after the
     * last enabled account is removed.
     */
    override fun getDefaultAccount(): Flow<AccountEntry?> {
        return DefaultAccountFlow(accounts)
    }

    /**
     * Makes the given account the default only if it exists and is enabled; otherwise nothing
     * changes.
     */
    override fun setDefaultAccount(id: String) {
        while (true) {
            val oldAccounts = accounts.value
            val oldDefaultAccountEntry = oldAccounts.find { it.isDefault }
            // Already the default, so no write is needed.
            if (id == oldDefaultAccountEntry?.id) return
            val enabledAccounts = oldAccounts.filter { it.accountState == AccountState.Enabled }
            // Unknown or disabled ids return without touching the list.
            val newDefaultAccountEntry = enabledAccounts.find { it.id == id } ?: return

            val newAccounts = oldAccounts.toMutableList()
            // Clears the old default's flag and sets the new one's, leaving every other entry as
            // it was; with no old default the first branch never matches.
            newAccounts.replaceAll {
                when (it.id) {
                    oldDefaultAccountEntry?.id -> it.copy(isDefault = false)
                    newDefaultAccountEntry.id -> it.copy(isDefault = true)
                    else -> it
                }
            }
            // compareAndSet fails if another writer changed the list since it was read, and the
            // loop then recomputes from the fresh value.
            if (accounts.compareAndSet(oldAccounts, newAccounts)) break
        }
    }

    /**
     * Changes only the DND flag of the matching entry; an unknown id leaves the list equal to
     * before.
     */
    override fun setAccountDnd(id: String, dndActive: Boolean) {
        accounts.update {
            it.map { account ->
                if (account.id == id) {
                    account.copy(isDndActive = dndActive)
                } else {
                    account
                }
            }
        }
    }

    /**
     * Enabling never changes which account is default.
     */
    override fun setAccountEnabled(id: String) {
        accounts.update {
            it.map { account ->
                if (account.id == id) {
                    account.copy(accountState = AccountState.Enabled)
                } else {
                    account
                }
            }
        }
    }

    /**
     * Disables the account, then picks a new default if no enabled account is still flagged as
     * default.
     */
    override fun setAccountDisabled(id: String) {
        accounts.update {
            val newAccounts = it.toMutableList()
            newAccounts.replaceAll { account ->
                if (account.id == id) {
                    account.copy(accountState = AccountState.Disabled)
                } else {
                    account
                }
            }
            // The default counts only while it is enabled, so disabling the default account
            // triggers reassignment.
            val mainAccount = newAccounts.filter { it.accountState == AccountState.Enabled }.find { it.isDefault }
            if (mainAccount == null) {
                // Picks the first enabled entry in list order; with the seed data, disabling "1"
                // makes "2" the default.
                val newMainAccount = newAccounts.find { it.accountState == AccountState.Enabled }?.copy(isDefault = true)
                // When a new default exists, every other flag is cleared, including the flag on
                // the just-disabled account; with no enabled accounts the list is left as is.
                newAccounts.replaceAll { if (it.id == newMainAccount?.id) newMainAccount else if (newMainAccount != null) it.copy(isDefault = false) else it }
            }
            newAccounts
        }
    }

    /**
     * Removes the account and, if no remaining entry is flagged default, promotes the first
     * enabled one.
     */
    override fun deleteAccount(id: String) {
        accounts.update {
            var newAccounts = it.filterNot { account -> account.id == id }
            val mainAccount = newAccounts.find { it.isDefault }
            // Unlike setAccountDisabled, a disabled account that is still flagged default counts
            // here, so no promotion happens then.
            if (mainAccount == null) {
                val newMainAccount = newAccounts.find { it.accountState == AccountState.Enabled }?.copy(isDefault = true)
                newAccounts = newAccounts.map { account -> if (newMainAccount != null && account.id == newMainAccount.id) newMainAccount else account }
            }
            newAccounts
        }
    }

    /**
     * Polls the shared subscription set on each pass of the loopFlow block.
     */
    override fun getBlfState(blfSubscription: BlfSubscription): Flow<BlfState> {
        return loopFlow {
            if (blfSubscriptions.value.contains(blfSubscription)) {
                // A known subscription gets a random state each pass, so consecutive values can
                // repeat or change freely.
                emit(BlfState.entries.toTypedArray().random())
            } else {
                // An unknown subscription is registered on its first poll and reported Offline;
                // later passes then fall into the random branch.
                createBlfSubscription(blfSubscription)
                emit(BlfState.Offline)
            }
            // Five seconds between polls.
            delay(5000L)
        }
    }

    /**
     * Emits lists, not sets, filtered on every change of the shared set.
     */
    override fun getBlfSubscriptions(filter: BlfSubscriptionFilter): Flow<List<BlfSubscription>> {
        return BlfSubscriptionsFlow(blfSubscriptions, this, filter)
    }

    override fun createBlfSubscription(blfSubscription: BlfSubscription) {
        blfSubscriptions.update { it.toMutableSet().apply { add(blfSubscription) } }
    }

    /**
     * Removing an absent subscription still writes an equal set.
     */
    override fun deleteBlfSubscription(blfSubscription: BlfSubscription) {
        blfSubscriptions.update { it.toMutableSet().apply { remove(blfSubscription) } }
    }

    /**
     * Only the "title" key is backed by account data; any other key yields a flow emitting a
     * single null.
     */
    override fun getAccountKey(accountId: String, key: String): Flow<String?> {
        return when (key) {
            "title" -> AccountKeyFlow(accounts, accountId)
            else -> flowOf(null)
        }
    }

    /**
     * Only "title" updates anything; other keys are ignored without error.
     */
    override suspend fun setAccountKey(accountId: String, key: String, value: String?) {
        when (key) {
            "title" -> accounts.update {
                it.map { account ->
                    if (account.id == accountId) {
                        // A null value keeps the current name instead of clearing it.
                        account.copy(accountName = value ?: account.accountName)
                    } else {
                        account
                    }
                }
            }
        }
    }


    /** Each value in [entries] must be contained in its filter collection; a null or empty filter matches anything. */
    fun matchEntries(vararg entries: Pair<Collection<Any>?, Any>): Boolean {
        // Every pair must pass, so zero pairs returns true; for example ids ["1","5"] with id "5"
        // passes, with id "2" fails.
        return entries.all {
            if (!it.first.isNullOrEmpty()) {
                // The type comparison is evaluated but does not affect the result
                it.first!!.all { element -> element.javaClass == it.second.javaClass }
            }
            // contains uses equality, so filter elements must equal the entry's value, not merely
            // share its type.
            it.first.isNullOrEmpty() || it.first!!.contains(it.second)
        }
    }
}
