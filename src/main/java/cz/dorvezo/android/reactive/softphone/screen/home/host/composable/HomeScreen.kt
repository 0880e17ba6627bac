/*
 * Builds the home screen from two composables. HomeScreenRoute collects the view model's UI state
 * and keeps a nested navigation controller following the selected navigation item. It sends user
 * actions either to the view model or to the app-wide navigator. The stateless HomeScreen wraps a
 * scaffold in a side drawer, with a top bar whose logo toggles the drawer, an optional bottom bar
 * of favorite items and the nested navigation graph, and draws a faded debug label row after them.
 * Selection flows one way: a click calls the view model's onNavigate, the new state changes
 * selectedNavigationItem, and rememberStateNavigation then moves navController.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import cz.dorvezo.android.data.screen.ui.LocalAppNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.rememberStateNavigation
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.DebugLabelRow
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.navigation.NavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer.HomeDrawer
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.HomeNavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.NavigationItemData
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.routes.DebugSettings
import cz.dorvezo.android.routes.Home
import cz.dorvezo.android.routes.ReactiveRoutes
import kotlinx.coroutines.launch

@Composable
fun HomeScreenRoute(
    model: HomeViewModel = hiltViewModel()
) {
    // The app navigator handles moves that leave this screen (debug settings, forms, legacy home),
    // while navController only switches destinations inside the home graph.
    val appNavigator = LocalAppNavigator.current
    // The remembered controller survives recompositions, so nested back stacks persist while this
    // route stays in composition.
    val navController = rememberNavController()
    // With the lifecycle-aware collector, state updates stop arriving while the lifecycle is below
    // STARTED and resume with the latest value.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val selectedNavigationItem = uiState.selectedNavigationItem

    // Keep the nested navigation in sync with the selected navigation item
    navController.rememberStateNavigation(selectedNavigationItem) {
        // Popping back to the start destination before each switch stops the back stack from
        // growing with every item change, and saveState keeps the state of the item being left.
        popUpTo(navController.graph.startDestinationId) {
            saveState = true
        }
        // Reselecting the current item does not stack a second copy of the same destination.
        launchSingleTop = true
        // Combined with saveState above, an item shown earlier comes back with the state it had
        // when it was left.
        restoreState = true
    }

    HomeScreen(
        uiState = uiState,
        navController = navController,
        onDebugLabelClick = {
            appNavigator.navigateTo { destination(DebugSettings.Menu) }
        },
        onHomeClick = {
            with(appNavigator) {
                // replaceEntireStack is applied in the same builder as destination(Home()), so
                // Home is not pushed on top of the current stack.
                navigateTo {
                    replaceEntireStack()
                    destination(Home())
                }
            }
        },
        onFavoriteItemCheck = model::onFavoriteItemCheck,
        onNavigate = model::onNavigate,
        onDefaultAccountChange = model::changeDefaultAccount,
        onAccountDndChange = model::changeAccountDnd,
        onDndToggle = model::toggleDndState,
        onFormsClick = {
            appNavigator.navigateTo { destination(ReactiveRoutes.Forms) }
        },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HomeScreen(
    uiState: HomeViewModel.UiState,
    navController: NavHostController,
    onDebugLabelClick: () -> Unit,
    onHomeClick: () -> Unit,
    onFavoriteItemCheck: (NavigationItemData, Boolean) -> Unit,
    onNavigate: (NavGraphBuilder.Destination) -> Unit,
    onDefaultAccountChange: (String) -> Unit,
    onAccountDndChange: (String) -> Unit,
    onDndToggle: () -> Unit,
    onFormsClick: () -> Unit,
) {
    // The drawer starts closed. This one state object is shared by HomeDrawer and the logo click
    // in the top bar.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // Opening and closing the drawer are suspend calls, so the click handler launches them in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()

    HomeDrawer(
        drawerState = drawerState,
        homeState = uiState,
        onNavigateToLegacyClicked = onHomeClick,
        onFavouriteItemCheck = onFavoriteItemCheck,
        onNavigationItemClick = onNavigate,
        onAccountClick = onDefaultAccountChange,
        onAccountDndClick = onAccountDndChange,
        onDndCheckClick = onDndToggle,
        onSettingsClick = onFormsClick,
    ) {
        // Bottom navigation is hidden when the user has no favorite items
        val showBottomNavigationBar = uiState.favoriteNavigationItems.isNotEmpty()

        Acrofold(
            topBar = {
                val appBarState = uiState.appBarState
                val selectedAccount = uiState.selectedAccount
                val title = selectedAccount?.name ?: rememberString(TextKey.no_account)

                HomeAppBar(
                    title = title,
                    state = appBarState,
                    onAppLogoClick = {
                        scope.launch {
                            // Toggles the drawer, so a closed drawer opens and an open or
                            // half-open one closes.
                            if (drawerState.isClosed) drawerState.open()
                            else drawerState.close()
                        }
                    },
                )
            },
            bottomBar = {
                if (showBottomNavigationBar) {
                    // Only favorite items appear here, but the highlight follows the overall
                    // selection, so it may match none of them.
                    HomeNavigationBar(
                        selectedNavigationItemData = uiState.selectedNavigationItem,
                        navigationItems = uiState.favoriteNavigationItems,
                        onNavigate = { route -> onNavigate(route) },
                    )
                }
            },
        ) {
            // All navigation items are registered, not just favorites, so every destination stays
            // reachable from the drawer even when the bottom bar is hidden.
            HomeNavGraphBuilder().build(
                modifier = Modifier
                    .fillMaxSize()
                    .consumeWindowInsetsPadding {
                        // With the bottom bar shown, vertical and horizontal insets are consumed;
                        // without it only top and horizontal, leaving the bottom inset unconsumed
                        // here.
                        if (showBottomNavigationBar) vertical().plus(horizontal())
                        else top().plus(horizontal())
                    },
                navController = navController,
                items = uiState.navigationItems.map(NavigationItemData::destination),
            )
        }

        // Semi-transparent row of debug labels
        DebugLabelRow(
            Modifier.alpha(0.5f),
            false,
            uiState.editableLabelVisible,
            onDebugLabelClick,
        )
    }
}
