/*
 * Screen state: either a loaded account list or the loading placeholder.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.list.data

sealed class AccountsListUIModel {
    data class Data(val accounts: List<AccountDisplayModel>) : AccountsListUIModel()
    data object Loading : AccountsListUIModel()
}
