package cz.dorvezo.libsoftphone.account

import kotlinx.coroutines.flow.StateFlow

/**
 * Abstraction for API operations accessing SIP accounts.
 */
public interface AndroidAccountRepository {
    /**
     * State flow emitting a list of all accounts in the application.
     */
    public val accounts: StateFlow<List<Account>>

    /**
     * State flow emitting the current default account.
     */
    public val defaultAccount: StateFlow<Account?>

    /**
     * Retrieve an account by its id.
     *
     * @param accountId Unique identification of the account.
     */
    public fun getAccountById(accountId: String?): Account
}
