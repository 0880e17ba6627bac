/*
 * Holds one composable lambda that draws AccountsListScreen with a fixed list of two accounts and
 * callbacks that do nothing.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.list.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.dev.account.list.data.AccountDisplayModel
import cz.dorvezo.android.reactive.softphone.screen.dev.account.list.data.AccountsListUIModel

/**
 * Internal class to hold all lambdas for [AccountsListScreen]
 *
 * All lambdas in this class should be composable.
 */
internal object ComposableSingletonsAccountsListScreen {
    
    val accountsListLambda = @Composable {
        // Data is passed in directly, so the screen shows the list and never the Loading state.
        val data = AccountsListUIModel.Data(
            accounts = listOf(
                AccountDisplayModel(id = "1", name = "Account 1"),
                AccountDisplayModel(id = "2", name = "Account 2")
            )
        )
        
        // Back and account clicks do nothing here.
        AccountsListScreen(
            uiModel = data,
            onNavigateBackClicked = {},
            onAccountClick = {}
        )
    }
}
