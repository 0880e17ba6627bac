/*
 * Selects accounts by id, account state and registration state; each with-method returns a copy
 * that replaces only one set, so calls chain from all().
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class AccountsFilter(
    val ids: Set<String>? = null,
    val states: Set<AccountState>? = null,
    val registrationStates: Set<RegistrationState>? = null
) {

    /**
     * With no arguments this stores an empty set rather than null, and duplicate ids collapse into
     * one.
     */
    fun withIds(vararg id: String) = copy(ids = id.toSet())

    fun withAccountStates(vararg state: AccountState) =
        copy(states = state.toSet())

    fun withRegistrationStates(vararg state: RegistrationState) =
        copy(registrationStates = state.toSet())

    companion object {

        /**
         * Creates filter accepting any account at any state.
         */
        fun all() = AccountsFilter()
    }
}
