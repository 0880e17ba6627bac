/*
 * Shows the list of accounts. The route gets its view model from Hilt, collects its UI state in a
 * lifecycle-aware way and hands that state and two callbacks to a stateless screen. The screen
 * shows a top bar with back navigation, then either a centred spinner while loading or a lazy list
 * of accounts once data arrives. Tapping a row passes that account's id back to the view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.list.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.TextTitleTopAppBar
import cz.dorvezo.android.reactive.softphone.screen.dev.account.list.data.AccountDisplayModel
import cz.dorvezo.android.reactive.softphone.screen.dev.account.list.data.AccountsListUIModel
import cz.dorvezo.android.reactive.softphone.screen.dev.account.list.viewmodel.AccountsListViewModel

@Composable
fun AccountsListRoute(
    model: AccountsListViewModel = hiltViewModel(),
) {
    // The delegate re-reads the state on each emission, so every new UI model triggers
    // recomposition of the screen below, and collection pauses while the lifecycle is below
    // STARTED.
    val uiModel by model.uiModel.collectAsStateWithLifecycle()

    AccountsListScreen(
        uiModel = uiModel,
        onNavigateBackClicked = model::onNavigateBack,
        onAccountClick = model::onAccountClick,
    )
}

@Composable
internal fun AccountsListScreen(
    uiModel: AccountsListUIModel,
    onNavigateBackClicked: () -> Unit,
    onAccountClick: (String) -> Unit,
) {
    Scaffold(
        topBar = {
            TextTitleTopAppBar(
                title = rememberString(TextKey.forms_activity_accounts_list_enabled),
                onNavigateBack = onNavigateBackClicked,
            )
        },
        content = { innerPadding ->
            Box(Modifier.padding(innerPadding).fillMaxSize()) {
                // Only the two UI states are handled, and loading replaces the list entirely
                // rather than overlaying it.
                when (uiModel) {
                    AccountsListUIModel.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                    is AccountsListUIModel.Data -> AccountsList(uiModel.accounts, onAccountClick)
                }
            }
        }
    )
}

@Composable
fun AccountsList(accounts: List<AccountDisplayModel>, onAccountClick: (String) -> Unit) {
    LazyColumn {
        // Keying by id keeps each row's state attached to its account when the list reorders, and
        // LazyColumn throws if two accounts share an id.
        items(accounts, key = { item -> item.id }) { item ->
            Column(Modifier.clickable { onAccountClick(item.id) }.padding(horizontal = 16.dp)) {
                // The spacers act as vertical padding inside the clickable area, so the whole row
                // height responds to taps.
                Spacer(Modifier.height(16.dp))
                Text(item.name)
                Spacer(Modifier.height(16.dp))
                HorizontalDivider()
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AccountsListScreenPreview() {
    preview {
    }
}
