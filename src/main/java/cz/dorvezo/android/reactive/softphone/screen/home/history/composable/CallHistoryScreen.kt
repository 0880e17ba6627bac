/*
 * Shows call history as a tab row above a horizontal pager, one page per filter in the view
 * model's UI state. The route copies the history view model's app bar config into the home view
 * model, collects UI state with lifecycle awareness, and passes state and click callbacks to the
 * stateless screen. The tab row and the pager share one pager state: the selected tab follows the
 * current page, and tapping a tab animates the pager to that page.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.compose.LocalFragment
import androidx.paging.compose.collectAsLazyPagingItems
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.compose.widgets.tab.AcroTabRow
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel.CallHistoryViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Composable
internal fun CallHistoryScreenRoute(
    tabId: String,
    viewModel: CallHistoryViewModel = hiltViewModel { factory: CallHistoryViewModel.Factory -> factory.create(tabId) },
    homeViewModel: HomeViewModel = hiltViewModel(LocalFragment.current)
) {
    val appBarConfig = viewModel.appBarConfig
    // The effect is keyed on the config instance, so it reruns only when that instance changes.
    // The update block reads viewModel.appBarConfig again rather than the captured local value.
    LaunchedEffect(appBarConfig) {
        homeViewModel.appBarConfig.update {
            viewModel.appBarConfig
        }
    }
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    CallHistoryScreen(
        state = uiState,
        onItemClick = viewModel::onItemClick,
        onItemLongClick = viewModel::onItemLongClick
    )
}

@Composable
private fun CallHistoryScreen(
    state: CallHistoryViewModel.UiState,
    onItemClick: (CallHistoryItem) -> Unit = {},
    onItemLongClick: (CallHistoryItem) -> Unit = {}
) {
    val coroutineScope = rememberCoroutineScope()

    // The pager state reads its page count through this lambda, so adding or removing filters in a
    // new state changes how many pages the pager has.
    val pagerState = rememberPagerState {
        state.callHistoryFilters.count()
    }
    // Wrapping the read in remember and derivedStateOf means the tab row recomposes only when the
    // current page number changes, not on every scroll offset change during a swipe.
    val selectedTabIndex by remember {
        derivedStateOf {
            pagerState.currentPage
        }
    }

    Acrofold {
        Column(
            modifier = Modifier.consumeWindowInsetsPadding {
                top() + horizontal()
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tabs are disabled whenever editMode is non-null, so tapping cannot switch filters
            // while editing.
            AcroTabRow(
                selectedTabIndex = selectedTabIndex,
                tabs = state.callHistoryFilters.map { it.label.rememberString() },
                onTabSelected = {
                    coroutineScope.launch {
                        // animateScrollToPage suspends, so it runs in the remembered scope, which
                        // is cancelled when this composable leaves the composition.
                        pagerState.animateScrollToPage(page = it)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = state.editMode == null
            )

            // Pages are keyed by filter id, so each page keeps its state when the filter list
            // changes order. Ids must be unique among filters, as with 0 and 1 in the preview.
            HorizontalPager(
                state = pagerState,
                key = { page -> state.callHistoryFilters[page].id }
            ) { page ->
                val callHistoryFilterUiState = state.callHistoryFilters[page]
                // Each page calls collectAsLazyPagingItems on its own filter's flow, so every
                // composed page collects its paging data separately.
                CallHistoryList(
                    modifier = Modifier.fillMaxWidth(),
                    items = callHistoryFilterUiState.items.collectAsLazyPagingItems(),
                    editMode = state.editMode,
                    values = innerPadding,
                    onItemClick = onItemClick,
                    onItemLongClick = onItemLongClick
                )
            }
        }
    }
}

@Composable
private fun CallHistoryScreenPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) {
    // Both preview filters use the same paging flow, so the two pages show identical items and
    // differ only in label and id.
    val items = CallHistoryPreviewUtils.callHistoryPagingItemsFlowPreview()
    setup.preview {
        CallHistoryScreen(
            state = CallHistoryViewModel.UiState(
                callHistoryFilters = listOf(
                    CallHistoryViewModel.CallHistoryFilterUiState(
                        id = 0L,
                        label = TranslationRequest.raw("All"),
                        items = items
                    ),
                    CallHistoryViewModel.CallHistoryFilterUiState(
                        id = 1L,
                        label = TranslationRequest.raw("Missed"),
                        items = items
                    )
                )
            )
        )
    }
}
