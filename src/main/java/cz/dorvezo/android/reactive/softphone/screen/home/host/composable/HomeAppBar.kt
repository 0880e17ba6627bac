/*
 * Builds the home screen's top app bar from a view-model UiState and can switch it into a
 * contextual action-mode form. HomeAppBar passes the state's menu items, and an optional
 * contextual mode, to ContextualTopAppBar. toContextualMode builds that mode from an ActionMode,
 * carrying over its title, dismiss callback and menu items. While an action mode is set, the
 * system back gesture is routed to its onDismiss. The private preview composables render the bar
 * with different menu sizes and display methods, and one of them with an action mode set.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.actionmode.ActionMode
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.ProgressIconSmall
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.ContextualMode
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.ContextualTopAppBar
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.menu.ActionMenuItemData
import cz.dorvezo.android.reactive.softphone.menu.DisplayMethod
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.gui.R
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel

/**
 * Renders the bar for one UiState. The default null title leaves the title slot empty, so callers
 * pass a title only when one should be shown. onAppLogoClick fires from the icon in the navigation
 * slot, whose contentDescription is the translated open-drawer description.
 */
@Composable
internal fun HomeAppBar(
    title: String? = null,
    state: HomeViewModel.AppBarConfiguration.UiState,
    onAppLogoClick: () -> Unit,
) {
    // mode is non-null exactly when state.actionMode is non-null, so state.actionMode alone
    // decides whether a contextual mode is handed over. state.menuData is passed in both cases,
    // even while an action mode brings its own menu items.
    ContextualTopAppBar(
        menuData = state.menuData,
        mode = state.actionMode?.toContextualMode(),
        title = {
            if (title != null) {
                // The title is drawn only when non-null. It is held to one line and cut with an
                // ellipsis rather than wrapped.
                Text(text = title,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge)
            }
        },
        navigationIcon = {
            Box(
                modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // state.showProgress drives the icon's loading flag, so one icon serves both as
                // the progress indicator and as the logo button that calls onAppLogoClick.
                ProgressIconSmall(
                    loading = state.showProgress,
                    onClick = onAppLogoClick,
                    contentDescription = rememberString(TextKey.nav_app_bar_open_drawer_description)
                )
            }
        }
    )
    // BackHandler is composed only inside this let, so back presses are intercepted only while an
    // action mode exists. Once actionMode becomes null, the handler leaves composition and back
    // presses reach whatever handler comes next.
    state.actionMode?.let {
        BackHandler(onBack = it.onDismiss)
    }
}

/**
 * Maps the ActionMode's members one to one. The title is resolved through
 * rememberStringTranslationRequestExt and styled like the normal title: one line, ellipsis,
 * titleLarge. The back arrow calls onDismiss, the same callback the BackHandler in HomeAppBar
 * uses, and menuItems become the contextual menu data.
 */
private fun ActionMode.toContextualMode(): ContextualMode = ContextualMode(
    title = {
        Text(
            text = title.rememberStringTranslationRequestExt(),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.titleLarge
        )
    },
    navigationIcon = {
        IconButton(onClick = onDismiss) {
            // The AutoMirrored arrow flips in right-to-left layouts. contentDescription is null,
            // so the icon itself gives accessibility services no label.
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = null)
        }
    },
    menuData = menuItems
)

/**
 * Preview with 25 ShownIfRoom items, each labelled "Item n" with the settings drawable. It shows
 * the bar with a long list of items that may be shown only when room allows.
 */
@Composable
private fun HomeAppBarManyShowIfRoomPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    // setup.preview wraps the content using the PreviewSetup supplied through the PreviewLightDark
    // parameter provider. Every preview in this file follows the same pattern.
    setup.preview {
        HomeAppBar(
            state = HomeViewModel.AppBarConfiguration.UiState(
                menuData = List(25) {
                    MenuItem(
                        actionMenuItemData = ActionMenuItemData(previewTranslationRequest("Item $it"), previewAssetRequest(R.drawable.ic_settings_menu)),
                        displayMethod = DisplayMethod.ShownIfRoom,
                        onClick = {}
                    )
                }
            ),
            onAppLogoClick = {}
        )
    }
}

/**
 * Uses the same 25 items as the ShownIfRoom preview but with DisplayMethod.NeverShown, so the two
 * display methods can be compared at the same list size.
 */
@Composable
private fun HomeAppBarManyNeverShowIfRoomPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    setup.preview {
        HomeAppBar(
            state = HomeViewModel.AppBarConfiguration.UiState(
                menuData = List(25) {
                    MenuItem(
                        actionMenuItemData = ActionMenuItemData(previewTranslationRequest("Item $it"), previewAssetRequest(R.drawable.ic_settings_menu)),
                        displayMethod = DisplayMethod.NeverShown,
                        onClick = {}
                    )
                }
            ),
            onAppLogoClick = {}
        )
    }
}

/**
 * Passes an empty menuData, with no title and no action mode, so the bar has no menu items at all.
 */
@Composable
private fun HomeAppBarNoDropdownPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    setup.preview {
        HomeAppBar(
            state = HomeViewModel.AppBarConfiguration.UiState(
                menuData = emptyList()
            ),
            onAppLogoClick = {}
        )
    }
}

/**
 * Two items, both using DisplayMethod.NeverShown.
 */
@Composable
private fun HomeAppBarAlwaysShowOnlyPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    setup.preview {
        HomeAppBar(
            state = HomeViewModel.AppBarConfiguration.UiState(
                menuData = List(2) {
                    MenuItem(
                        actionMenuItemData = ActionMenuItemData(previewTranslationRequest("Item $it"), previewAssetRequest(R.drawable.ic_settings_menu)),
                        displayMethod = DisplayMethod.NeverShown,
                        onClick = {}
                    )
                }
            ),
            onAppLogoClick = {}
        )
    }
}

/**
 * Mixes both display methods in one menu: a ShownIfRoom item labelled "Showed" and a NeverShown
 * item labelled "Not Showed".
 */
@Composable
private fun HomeAppBarAlwaysShowAndShowIfRoomPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    setup.preview {
        HomeAppBar(
            state = HomeViewModel.AppBarConfiguration.UiState(
                menuData = listOf(
                    MenuItem(
                        actionMenuItemData = ActionMenuItemData(previewTranslationRequest("Showed"), previewAssetRequest(R.drawable.ic_settings_menu)),
                        displayMethod = DisplayMethod.ShownIfRoom,
                        onClick = {}
                    ),
                    MenuItem(
                        actionMenuItemData = ActionMenuItemData(previewTranslationRequest("Not Showed"), previewAssetRequest(R.drawable.ic_settings_menu)),
                        displayMethod = DisplayMethod.NeverShown,
                        onClick = {}
                    )
                )
            ),
            onAppLogoClick = {}
        )
    }
}

/**
 * Two items, both ShownIfRoom, so it shows a short menu with no NeverShown entries.
 */
@Composable
private fun HomeAppBarShowIfRoomOnlyPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    setup.preview {
        HomeAppBar(
            state = HomeViewModel.AppBarConfiguration.UiState(
                menuData = List(2) {
                    MenuItem(
                        actionMenuItemData = ActionMenuItemData(previewTranslationRequest("Item $it"), previewAssetRequest(R.drawable.ic_settings_menu)),
                        displayMethod = DisplayMethod.ShownIfRoom,
                        onClick = {}
                    )
                }
            ),
            onAppLogoClick = {}
        )
    }
}

/**
 * Sets an actionMode, so HomeAppBar passes the ContextualMode built by toContextualMode and also
 * composes the BackHandler. The normal menuData is empty, while the action mode carries three
 * ShownIfRoom items.
 */
@Composable
private fun HomeAppBarContextualModePreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    setup.preview {
        HomeAppBar(
            state = HomeViewModel.AppBarConfiguration.UiState(
                menuData = emptyList(),
                actionMode = object : ActionMode {
                    override val title = previewTranslationRequest("Title")
                    override val onDismiss: () -> Unit = {}
                    override val menuItems = listOf(
                        MenuItem(
                        actionMenuItemData = ActionMenuItemData(previewTranslationRequest("Check"), previewAssetRequest()),
                        displayMethod = DisplayMethod.ShownIfRoom,
                        onClick = {}
                    ),
                        MenuItem(
                        actionMenuItemData = ActionMenuItemData(previewTranslationRequest("Add"), previewAssetRequest(R.drawable.ic_add)),
                        displayMethod = DisplayMethod.ShownIfRoom,
                        onClick = {}
                    ),
                        MenuItem(
                        actionMenuItemData = ActionMenuItemData(previewTranslationRequest("Star"), previewAssetRequest()),
                        displayMethod = DisplayMethod.ShownIfRoom,
                        onClick = {}
                    )
                    )
                }
            ),
            onAppLogoClick = {}
        )
    }
}
