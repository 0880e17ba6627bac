package cz.dorvezo.libsoftphone.account

import cz.dorvezo.ali.JNI

import java.util.ArrayList

@JNI
sealed interface AccountChangeEvent {
    /**
     * Accounts have been added.
     *
     * @param accounts added accounts
     */
    data class AccountsAdded @JNI constructor(
        @get:JNI
        @get:JvmName("get_accounts")
        val accounts: ArrayList<AccountInfo>
    ) : AccountChangeEvent

    /**
     * An account has been removed from existing accounts.
     *
     * @param accountId id of removed account
     */
    data class AccountRemoved @JNI constructor(
        @get:JNI
        @get:JvmName("get_accountId")
        val accountId: String
    ) : AccountChangeEvent

    /**
     * An accounts tree has changed.
     */
    data class AccountTreeChanged @JNI constructor(
        @get:JNI
        @get:JvmName("get_account")
        val account: AccountInfo
    ) : AccountChangeEvent

    /**
     * A default account has changed.
     */
    data class DefaultAccountChanged @JNI constructor(
        @get:JNI
        @get:JvmName("get_oldDefaultAccountId")
        val oldDefaultAccountId: String?,
        @get:JNI
        @get:JvmName("get_newDefaultAccountId")
        val newDefaultAccountId: String?
    ) : AccountChangeEvent
}
