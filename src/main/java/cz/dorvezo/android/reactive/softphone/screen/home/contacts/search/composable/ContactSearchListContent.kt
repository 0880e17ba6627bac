/*
 * Renders the contact search screen: a search app bar edits the query, and the body switches
 * between recent-search suggestions, a shimmer placeholder and a paged result list.
 * ContactsSearchListContent turns the paging flow in UiState into LazyPagingItems and picks one of
 * three bodies, checking the query first and then the paging refresh state. Tapping a history row
 * sends its text through onSearchQueryChanged, the same callback the app bar uses. Tapping a
 * result passes its ContactItem to onContactClick. Two previews show the empty and non-empty query
 * states.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.SearchTopAppBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.compose.widgets.shimmer.ShimmerBaseLoadingList
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactSearchResult
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel.ContactSearchViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable.ContactInfoRow
import cz.dorvezo.android.reactive.ui.R

import kotlinx.coroutines.flow.emptyFlow

@Composable
fun ContactsSearchListContent(
    state: ContactSearchViewModel.UiState,
    onNavigateBack: () -> Unit,
    onSearchQueryChanged: (String) -> Unit,
    onContactClick: (ContactItem) -> Unit,
) {
    // Collected above the when, on every composition, so the same paging items and their load
    // state stay available while the body switches between branches.
    val listItems = state.searchResults.collectAsLazyPagingItems()
    Acrofold(
        topBar = {
            SearchTopAppBar(
                value = state.query,
                placeholder = rememberString(TextKey.search),
                onNavigateBack = onNavigateBack,
                onValueChange = onSearchQueryChanged
            )
        }
    ) {
        Box(
            // Only the top and horizontal insets are consumed here; the bottom one goes to the list
            modifier = Modifier.consumeWindowInsetsPadding { top() + horizontal() },
            contentAlignment = Alignment.TopStart
        ) {
            // Branch order matters: an empty query always shows the history, whatever the paging
            // state. For example, query "" shows history, while query "w" shows the shimmer during
            // a refresh load and the list after it.
            when {
                state.query.isEmpty() -> {
                    ContactsEmptyScreen(
                        recentSearches = state.searchHistory,
                        onSearchQueryChanged = onSearchQueryChanged
                    )
                }

                // Only the refresh state is checked, so loading further pages at the end keeps the
                // current list on screen instead of swapping it for the shimmer. Once refresh
                // stops loading, whether it succeeded or failed, the list branch is shown,
                // possibly with no rows.
                listItems.loadState.refresh is LoadState.Loading -> {
                    ShimmerBaseLoadingList()
                }

                else -> {
                    // The bottom padding left unconsumed by the Box becomes the list's content
                    // padding, so the last rows can scroll clear of it rather than being clipped.
                    ContactSearchList(listItems, innerPadding.bottom()) { contact ->
                        onContactClick(contact)
                    }
                }
            }
        }
    }
}

/**
 * Builds one lazy row per index up to itemCount. Reading items[index] is how Paging learns which
 * position is visible, which lets it load more pages as the user scrolls.
 */
@Composable
private fun ContactSearchList(
    items: LazyPagingItems<ContactSearchResult>,
    values: PaddingValues = PaddingValues(0.dp),
    onContactClick: (ContactItem) -> Unit
) {
    LazyColumn(
        contentPadding = values
    ) {
        items(count = items.itemCount) { index ->
            when (val item = items[index]) {
                is ContactSearchResult.DividerItem -> item.Bind()
                is ContactSearchResult.Content -> {
                    // Only contacts that have a blf flow are collected, with lifecycle awareness,
                    // so the row's state updates while the screen is active. Without a flow, the
                    // state stays null.
                    val blfState = item.contact.blf?.collectAsStateWithLifecycle()
                    ContactInfoRow(
                        title = item.contact.displayName,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onContactClick(item.contact) }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        descriptor = item.contact.avatar?.rememberImageImageRequestExt(),
                        state = blfState?.value,
                    )
                }

                // A null item is a placeholder for a position not yet loaded, so it renders
                // nothing.
                null -> {}
            }
        }
    }
}

/**
 * Shows one tappable row per recent search, in list order. An empty list leaves only the trailing
 * 16dp spacer.
 */
@Composable
private fun ContactsEmptyScreen(
    recentSearches: List<String>,
    onSearchQueryChanged: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        recentSearches.forEach { searchHistory ->
            Row(
                modifier = Modifier
                    .clickable {
                        // Focus is cleared before the query is replaced, taking focus off the
                        // search field while the chosen history text is filled in.
                        focusManager.clearFocus()
                        onSearchQueryChanged(searchHistory)
                    }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_history),
                    contentDescription = null,
                )
                Spacer(modifier = Modifier.width(16.dp))
                // The weight lets the text take the width left after the icon and spacer, so a
                // long entry is cut to one line with an ellipsis instead of pushing the row wider.
                Text(
                    text = searchHistory,
                    modifier = Modifier.weight(1f),
                    color = AcroTheme.colors.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Preview of the empty-query branch with 20 history entries. The search placeholder translation is
 * registered after the light or dark setup runs.
 */
@Composable
private fun ContactSearchScreenEmptyPreview(
    @PreviewParameter(provider = PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit
) = preview(
    {
        setup()
        translationsFromTranslationKeys(
            TextKey.search to "Search",
        )
    }
) {
    ContactsSearchListContent(
        state = ContactSearchViewModel.UiState(
            query = "",
            searchHistory = List(20) { "Search History $it" },
            searchResults = emptyFlow(),
        ),
        onNavigateBack = {},
        onSearchQueryChanged = {},
        onContactClick = {},
    )
}

/**
 * Preview with the non-empty query "w", so the paging load state, not the history, decides the
 * body. Unlike the other preview, it passes setup alone and registers no search translation.
 */
@Composable
private fun ContactSearchScreenPreview(
    @PreviewParameter(provider = PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit
) = preview(
    setup,
) {
    ContactsSearchListContent(
        state = ContactSearchViewModel.UiState(
            query = "w",
            searchHistory = List(20) { "Search History $it" },
            searchResults = emptyFlow(),
        ),
        onNavigateBack = {},
        onSearchQueryChanged = {},
        onContactClick = {}
    )
}
