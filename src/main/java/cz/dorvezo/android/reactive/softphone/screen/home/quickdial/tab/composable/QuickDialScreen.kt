/*
 * Renders one quick dial tab as a paged list or grid of entries, with an add button and a centered
 * message when there are no entries. QuickDialScreen only draws what it is given, and every user
 * action leaves through a callback. QuickDialScreenRoute gets the view models from Hilt and copies
 * the tab's app bar config into the home view model. It then collects the tab's UI state and maps
 * each callback to a view model method. The previews draw each combination of display mode and
 * edit mode with an empty flow.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.compose.LocalFragment
import androidx.paging.compose.collectAsLazyPagingItems
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.scroll.rememberNestedScrollStateConnection
import cz.dorvezo.android.reactive.softphone.compose.scroll.showOnScrollingUpBehavior
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.AcroFloatingActionButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.AcroFloatingActionButtonTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.menu.PopupMenuState
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.data.QuickDialItem
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel.QuickDialViewModel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update

/**
 * The callbacks default to no-ops, so callers and previews only need to pass the ones they use.
 */
@Composable
internal fun QuickDialScreen(
    uiState: QuickDialViewModel.UiState,
    onAddItemClick: () -> Unit = {},
    onItemClick: (QuickDialItem) -> Unit = {},
    onItemLongClick: (QuickDialItem) -> Unit = {},
    onDialActionClick: (QuickDialItem) -> Unit = {},
    onItemMove: (QuickDialItem, index: Int) -> Unit = { _, _ -> },
) {
    // The same connection goes to the button wrapper and to whichever list or grid is shown, so
    // both sides work on one shared scroll state.
    val connection = rememberNestedScrollStateConnection(uiState.displayMode)
    // This single LazyPagingItems instance feeds the list or grid and also the empty check below,
    // so both see the same load state and snapshot.
    val quickDials = uiState.quickDials.collectAsLazyPagingItems()

    Acrofold(
        modifier = Modifier.fillMaxSize(),
        floatingActionButton = {
            if (!uiState.editMode) {
                // The add button exists only outside edit mode, so it disappears whenever
                // uiState.editMode is true.
                connection.showOnScrollingUpBehavior {
                    AcroFloatingActionButton(
                        onClick = onAddItemClick,
                        appearance = AcroFloatingActionButtonTheme.secondary(),
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Add,
                            contentDescription = null
                        )
                    }
                }
            }
        },
        floatingActionButtonPosition = FabPosition.End,
    ) {
        // Only the top and horizontal window insets are consumed here. The scaffold's innerPadding
        // is handed to the list or grid as values instead, so they can apply it themselves.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .consumeWindowInsetsPadding {
                    top() + horizontal()
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // Both branches get the same items, menu state and callbacks under different parameter
            // names. Only the list receives onDialActionClick, so the dial action is wired in list
            // mode alone.
            when (uiState.displayMode) {
                QuickDialViewModel.DisplayMode.List -> {
                    QuickDialsList(
                        items = quickDials,
                        editMode = uiState.editMode,
                        modifier = Modifier.fillMaxSize(),
                        values = innerPadding,
                        itemMenu = uiState.itemMenu,
                        connection = connection,
                        onItemClick = onItemClick,
                        onItemLongClick = onItemLongClick,
                        onDialActionClick = onDialActionClick,
                        onItemAt = onItemMove,
                    )
                }

                QuickDialViewModel.DisplayMode.Grid -> {
                    QuickDialsGrid(
                        items = quickDials,
                        editMode = uiState.editMode,
                        modifier = Modifier.fillMaxSize(),
                        values = innerPadding,
                        itemMenu = uiState.itemMenu,
                        connection = connection,
                        onItemClick = onItemClick,
                        onItemLongClick = onItemLongClick,
                        onItemIndexed = onItemMove,
                    )
                }
            }

            // Quick dial is empty. Show a message.
            if (quickDials.loadState.isIdle && quickDials.itemSnapshotList.isEmpty()) {
                // The message needs both checks. While the first page is still loading, the
                // snapshot is empty but loadState is not idle, so the message stays hidden. It
                // comes after the list in the Box, so it draws on top of it, centered.
                Text(
                    text = rememberString(TextKey.add_to_quick_dial),
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.titleLarge,
                    color = AcroTheme.colors.onBackground,
                )
            }
        }
    }
}

/**
 * The menu is expanded only when the shared menu state names this item's id, so at most one item
 * shows it at a time. For example, state.itemId "a" with itemId "b" gives expanded false. A null
 * state gives an empty, collapsed menu, because null never equals a String. The value is rebuilt
 * whenever state or itemId changes.
 */
@Composable
fun rememberPopupMenuState(state: QuickDialViewModel.ItemMenuUiState?, itemId: String): PopupMenuState {
    return remember(state, itemId) {
        PopupMenuState(
            menuItems = state?.menuItems ?: listOf(),
            expanded = state?.itemId == itemId,
        )
    }
}

/**
 * Each preview passes flowOf(), which emits nothing, so the screen is drawn with no entries.
 */
@Preview
@Composable
internal fun QuickDialScreenListPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) {
    preview(setup = scope) {
        QuickDialScreen(
            uiState = QuickDialViewModel.UiState(
                quickDials = flowOf(),
            ),
            onDialActionClick = {
            }
        )
    }
}

/**
 * List mode with edit mode on, so the add button is left out.
 */
@Preview
@Composable
internal fun QuickDialScreenListEditPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) {
    preview(setup = scope) {
        QuickDialScreen(
            uiState = QuickDialViewModel.UiState(
                quickDials = flowOf(),
                editMode = true,
            )
        )
    }
}

/**
 * Grid mode outside edit mode, with the add button shown.
 */
@Preview
@Composable
internal fun QuickDialScreenGridPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) {
    preview(setup = scope) {
        QuickDialScreen(
            uiState = QuickDialViewModel.UiState(
                quickDials = flowOf(),
                displayMode = QuickDialViewModel.DisplayMode.Grid

            )
        )
    }
}

/**
 * Grid mode with edit mode on, so the add button is left out.
 */
@Preview
@Composable
internal fun QuickDialScreenGridEditPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) {
    preview(setup = scope) {
        QuickDialScreen(
            uiState = QuickDialViewModel.UiState(
                quickDials = flowOf(),
                displayMode = QuickDialViewModel.DisplayMode.Grid,
                editMode = true,
            )
        )
    }
}

/**
 * homeViewModel is scoped to the current fragment. viewModel is built through its assisted factory
 * with tabId, so each tab id gets its own instance.
 */
@Composable
fun QuickDialScreenRoute(
    tabId: String,
    homeViewModel: HomeViewModel = hiltViewModel(LocalFragment.current),
    viewModel: QuickDialViewModel = hiltViewModel(
        creationCallback = { factory: QuickDialViewModel.Factory ->
            factory.create(tabId)
        }
    ),
) {
    // The effect is keyed on both view models, so it runs again only if either instance changes.
    // Each run replaces the home app bar config with this tab's config.
    LaunchedEffect(homeViewModel, viewModel) {
        @Suppress("AssignedValueIsNeverRead")
        homeViewModel.appBarConfig.update {
            viewModel.appBarConfig
        }
    }

    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and the
    // latest value is passed down on each recomposition.
    QuickDialScreen(
        uiState = viewModel.uiState.collectAsStateWithLifecycle().value,
        onAddItemClick = viewModel::onAddNewItemClick,
        onItemClick = viewModel::onItemClick,
        onItemLongClick = viewModel::onItemLongClick,
        onDialActionClick = viewModel::onSelectedDialAction,
        onItemMove = viewModel::onMove,
    )
}
