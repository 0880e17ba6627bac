package cz.dorvezo.util

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import cz.dorvezo.libsoftphone.Instance.Registration
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository
import java.util.Optional
import java.util.function.Predicate
import java.util.stream.IntStream
import java.util.stream.Stream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlin.jvm.JvmStatic

object AccountExt {
    @JvmStatic
    @JvmName("getAccountsFlow")
    fun getAccountsFlow(accountRepository: AndroidAccountRepository): Flow<List<AccountInfo>> {
        // Each id from the repository is looked up again through Registration, and ids it no
        // longer knows are dropped. Data class equality suppresses emissions when nothing changed.
        return accountRepository.accounts.map { it.mapNotNull { findAccount(it.id).orElse(null) } }
            .distinctUntilChanged()
    }

    @JvmStatic
    @JvmName("getAccountsLiveData")
    fun getAccountsLiveData(accountRepository: AndroidAccountRepository): LiveData<List<AccountInfo>> {
        return getAccountsFlow(accountRepository).asLiveData()
    }

    enum class AccountFilter {
        Enabled,
        Disabled,
        All,
    }

    @JvmStatic
    @JvmName("filterAccountsWithDisabledBoolProp")
    fun filterAccountsWithDisabledBoolProp(filter: AccountFilter, key: String): Stream<AccountInfo> =
        filterAccounts(filter) { it.getBoolProp(key).map { !it }.orElse(false) }

    @JvmStatic
    @JvmName("filterAccountsWithEnabledBoolProp")
    fun filterAccountsWithEnabledBoolProp(filter: AccountFilter, key: String): Stream<AccountInfo> =
        filterAccounts(filter) { it.getBoolProp(key).orElse(false) }

    @JvmStatic
    @JvmName("filterAccountsByStringProp")
    fun filterAccountsByStringProp(
        filter: AccountFilter,
        key: String,
        predicate: Predicate<String>,
    ): Stream<AccountInfo> =
        filterAccounts(filter) { it.getStringProp(key).map { predicate.test(it) }.orElse(false) }

    @JvmStatic
    @JvmName("filterAccounts")
    fun filterAccounts(filter: AccountFilter, predicate: Predicate<AccountInfo>): Stream<AccountInfo> =
        filterAccounts(filter).filter(predicate)

    @JvmStatic
    @JvmName("filterAccounts")
    fun filterAccounts(filter: AccountFilter): Stream<AccountInfo> = when (filter) {
        AccountFilter.Enabled -> enabledAccounts
        AccountFilter.Disabled -> disabledAccounts
        AccountFilter.All -> allAccounts
    }

    /**
     * Finds account per the given `accountId`.
     *
     * @param accountId account id
     * @return optional [AccountInfo] instance for the given `accountId`
     */
    @JvmStatic
    @JvmName("findAccount")
    fun findAccount(accountId: String?): Optional<AccountInfo> {
        if (TextUtils.isEmpty(accountId)) {
            return Optional.empty()
        }

        val accountIndex: Int = Registration.getAccountIndex(accountId)

        // A negative index means Registration does not know this id.
        if (accountIndex < 0) {
            return Optional.empty()
        }

        return Optional.of(accountByIndex(accountIndex))
    }

    /**
     * Finds the default account.
     *
     * @return optional [AccountInfo] instance with corresponding info to the default account
     */
    @JvmStatic
    @JvmName("findDefaultAccount")
    fun findDefaultAccount(): Optional<AccountInfo> {

        val defaultAccountIndex: Int = Registration.getDefaultAccountIndex()

        // Only -1 marks the absence of a default account.
        return if (defaultAccountIndex == -1)
            Optional.empty()
        else
            Optional.of(accountByIndex(defaultAccountIndex))
    }

    /**
     * Finds account or the default account per the given `accountId`.
     *
     * @param accountId account id
     * @return optional [AccountInfo] instance for the given `accountId`
     */
    @JvmStatic
    @JvmName("findAccountOrDefault")
    fun findAccountOrDefault(accountId: String?): Optional<AccountInfo> {
        // Only a null or empty id falls back to the default. An unknown non-empty id gives empty
        // with no fallback.
        if (TextUtils.isEmpty(accountId)) {
            return findDefaultAccount()
        }

        return findAccount(accountId)
    }

    /**
     * A getter rather than a stored stream, because a Stream can be consumed only once. Each read
     * re-queries Registration and builds fresh AccountInfo objects.
     */
    private val allAccounts: Stream<AccountInfo>
        /**
         * Returns all the accounts.
         *
         * @return stream of [AccountInfo] instances
         */
        get() = IntStream.range(0, Registration.getAccountCount())
            .mapToObj { accountIndex -> accountByIndex(accountIndex) }

    private val enabledAccounts: Stream<AccountInfo>
        /**
         * Returns the enabled accounts.
         *
         * @return stream of [AccountInfo] instances
         */
        get() = IntStream.of(*Registration.getEnabledAccountIndexes())
            .mapToObj { accountIndex -> accountByIndex(accountIndex) }

    private val disabledAccounts: Stream<AccountInfo>
        /**
         * Returns the disabled accounts.
         *
         * @return stream of [AccountInfo] instances
         */
        get() = IntStream.of(*Registration.getDisabledAccountIndexes())
            .mapToObj { accountIndex -> accountByIndex(accountIndex) }

    /**
     * A snapshot of the enabled flag at construction time.
     */
    private fun accountStateByIndex(accountIndex: Int): AccountState =
        if (Registration.isAccountEnabled(accountIndex)) AccountState.Enabled else AccountState.Disabled

    /**
     * Evaluated once when the AccountInfo is built. It is not updated if the default changes
     * later.
     */
    private fun isAccountDefault(accountIndex: Int): Boolean =
        accountIndex == Registration.getDefaultAccountIndex()

    private fun accountByIndex(accountIndex: Int): AccountInfo = AccountInfo(
        accountXml = Registration.getAccount(accountIndex),
        id = Registration.getAccountId(accountIndex),
        accountState = accountStateByIndex(accountIndex),
        isDefault = isAccountDefault(accountIndex),
    )

    /**
     * Account states.
     */
    enum class AccountState {
        Enabled, Disabled;

        /**
         * Checks whether the account is enabled.
         */
        val isEnabled: Boolean
            get() = this == Enabled

        /**
         * Checks whether the account is disabled.
         */
        val isDisabled: Boolean
            get() = this == Disabled
    }

    /**
     * Contains [AccountXml] and additional info about an account.
     *
     * @property accountXml the [AccountXml] instance associated with this account
     * @property id account id
     * @property accountState [AccountState] state
     * @property isDefault [Boolean] specifying whether this is the default account
     */
    data class AccountInfo(
        val accountXml: AccountXml,
        val id: String,
        val accountState: AccountState,
        val isDefault: Boolean,
    ) : AutoCloseable {
        /**
         * Obtains the account's specified property string.
         *
         * @param key [AccountXml] string property key
         * @return optional string property
         */
        fun getStringProp(key: String): Optional<String> {
            val value: String = accountXml.getString(key)

            // An empty value is treated as absent, so it cannot be told apart from a missing key.
            return if (TextUtils.isEmpty(value))
                Optional.empty()
            else
                Optional.of(value)
        }

        /**
         * Obtains the account's specified property boolean.
         *
         * @param key [AccountXml] boolean property key
         * @return optional boolean property
         */
        fun getBoolProp(key: String): Optional<Boolean> {
            val value: String = accountXml.getString(key)

            return if (TextUtils.isEmpty(value))
                Optional.empty()
            else
                Optional.of("1" == value)
        }

        /**
         * copy() shares the same accountXml reference, so closing one copy also closes it for the
         * others.
         */
        override fun close() {
            accountXml.close()
        }
    }
}
