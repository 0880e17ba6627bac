package cz.dorvezo.android.reactive.softphone.screen.dev.account.list.data

/**
 * One row of the debug accounts list: the account id reported on click and the name shown.
 */
data class AccountDisplayModel(
    val id: String,
    val name: String,
)
