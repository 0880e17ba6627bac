/*
 * Builds the home screen's modal navigation drawer. HomeDrawer wraps the caller's screen content
 * in a ModalNavigationDrawer and uses DrawerContent as the sheet, passing the caller's callbacks
 * through unchanged. DrawerContent reads everything it shows from HomeViewModel.UiState and stacks
 * the header, the legacy-screen button, the navigation items, a divider and the accounts list in
 * one scrolling column. A single onDismiss lambda, created in HomeDrawer, closes the drawer and is
 * handed down to the legacy button and to every navigation item.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.navigation.NavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.NavigationItemData
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel

import kotlinx.coroutines.launch

/**
 * gesturesEnabled defaults to drawerState.isOpen and is read again on each recomposition, so by
 * default swiping works only while the drawer is open: the user can swipe it shut, but swiping
 * from the edge does not open a closed drawer.
 */
@Composable
fun HomeDrawer(
    drawerState: DrawerState,
    homeState: HomeViewModel.UiState,
    gesturesEnabled: Boolean = drawerState.isOpen,
    onNavigateToLegacyClicked: () -> Unit,
    onFavouriteItemCheck: (item: NavigationItemData, checked: Boolean) -> Unit,
    onNavigationItemClick: (item: NavGraphBuilder.Destination) -> Unit,
    onAccountClick: (normalized: String) -> Unit,
    onAccountDndClick: (normalized: String) -> Unit,
    onDndCheckClick: () -> Unit,
    onSettingsClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Closing the drawer is a suspending animation, so it needs a coroutine; launching it from
    // this composition-bound scope cancels the animation if HomeDrawer leaves composition.
    val scope = rememberCoroutineScope()

    // remember is keyed on scope and drawerState, so onDismiss stays the same lambda instance
    // across recompositions and children receiving it are not handed a new parameter each time.
    ModalNavigationDrawer(
        drawerContent = {
            // Closes the drawer
            val onDismiss: () -> Unit = remember(scope, drawerState) {
                { scope.launch { drawerState.close() } }
            }

            DrawerContent(
                homeState = homeState,
                onNavigateToLegacyClicked = onNavigateToLegacyClicked,
                onFavouriteItemCheck = onFavouriteItemCheck,
                onNavigationItemClick = onNavigationItemClick,
                onAccountClick = onAccountClick,
                onAccountDndClick = onAccountDndClick,
                onDndCheckClick = onDndCheckClick,
                onDismiss = onDismiss,
                onSettingsClick = onSettingsClick,
            )
        },
        drawerState = drawerState,
        gesturesEnabled = gesturesEnabled,
        content = content,
    )
}

@Composable
internal fun DrawerContent(
    homeState: HomeViewModel.UiState,
    onNavigateToLegacyClicked: () -> Unit,
    onFavouriteItemCheck: (item: NavigationItemData, checked: Boolean) -> Unit,
    onNavigationItemClick: (item: NavGraphBuilder.Destination) -> Unit,
    onAccountClick: (normalized: String) -> Unit,
    onAccountDndClick: (normalized: String) -> Unit,
    onDndCheckClick: () -> Unit,
    onDismiss: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Only the end-side corners are rounded, by 16 dp; the start-side corners stay square.
    ModalDrawerSheet(
        drawerShape = RoundedCornerShape(topEnd = 16.dp, bottomEnd = 16.dp),
        drawerContainerColor = AcroTheme.colors.background,
    ) {
        // Padding is applied before verticalScroll, so the 12/16 dp inset stays outside the
        // scrolling region while long item or account lists scroll inside it.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {

            HomeDrawerHeader(
                entry = homeState.selectedAccount,
                inProgress = homeState.appBarState.showProgress,
                onSettingsClick = onSettingsClick,
            )

            Spacer(Modifier.height(16.dp))

            // The drawer is dismissed before navigating; onDismiss only launches the close
            // animation, so navigation to the legacy screen starts while the drawer is still
            // closing.
            val onLegacyClick = remember(onDismiss, onNavigateToLegacyClicked) {
                {
                    onDismiss()
                    onNavigateToLegacyClicked()
                }
            }

            HomeDrawerLegacyScreenButton(onClick = onLegacyClick)

            Spacer(Modifier.height(16.dp))

            // One HomeDrawerItem per entry, in list order, each given the selected destination and
            // the favourite tab ids; an empty list leaves just the two surrounding spacers.
            homeState.navigationItems.forEach { item ->
                HomeDrawerItem(
                    navigationItem = item,
                    destination = homeState.selectedNavigationItem,
                    onFavouriteItemCheck = onFavouriteItemCheck,
                    favouriteTabIds = homeState.favoritesSelectionDisplay,
                    onNavigationItemClick = onNavigationItemClick,
                    onDismiss = onDismiss,
                )
            }

            // Spacer, divider, spacer give 16 dp of space above and below a divider that is itself
            // inset 16 dp on each side.
            Spacer(Modifier.height(16.dp))
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = AcroTheme.colors.inverseSurface,
            )
            Spacer(Modifier.height(16.dp))

            // The global DND state comes from dndChecked, while per-account callbacks receive the
            // account's normalized string.
            HomeAccountsList(
                dndEnabled = homeState.dndChecked,
                accounts = homeState.accountsList,
                onAccountClick = onAccountClick,
                onDndCheckClick = onDndCheckClick,
                onAccountDndClick = onAccountDndClick,
            )
        }
    }
}

@Preview
@Composable
private fun HomeDrawerPreview(
    @PreviewParameter(PreviewLightDark::class) setupPreview: (PreviewSetup) -> Unit
) {
    // The setup lambda is remembered per setupPreview; it applies the light or dark setup first,
    // then registers the "Accounts" text for TextKey.accounts.
    val setup: PreviewSetup.() -> Unit = remember(setupPreview) {
        {
            setupPreview(this)
            translationsFromTranslationKeys(
                TextKey.accounts to "Accounts",
            )
        }
    }

    preview(setup) {

    }
}
