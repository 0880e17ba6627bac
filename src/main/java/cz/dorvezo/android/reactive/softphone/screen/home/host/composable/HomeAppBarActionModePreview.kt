/*
 * Renders a HomeAppBar preview in action mode. Six shown-if-room items fill the regular menu,
 * while an anonymous ActionMode supplies the contextual title, its own menu and a dismiss
 * callback.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.actionmode.ActionMode
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils.alwaysShownItem
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils.shownIfRoomItem
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel

/**
 * Configuration for a HomeAppBar with contextual (action mode) menu items.
 */
internal val HomeAppBarActionModePreview: @Composable () -> Unit = {
    val appBarConfiguration = HomeViewModel.AppBarConfiguration.UiState(
        menuData = listOf(
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
        ),
        actionMode = object : ActionMode {
            override var title = previewTranslationRequest("Contextual title")
            // The contextual menu holds one always-shown item, kept apart from the six
            // shown-if-room entries in menuData.
            override val menuItems = listOf(alwaysShownItem())
            // Dismissing does nothing here, so nothing leaves action mode while the preview runs.
            override val onDismiss: () -> Unit = {}
        }
    )
    // The title is left at its default value
    HomeAppBar(
        state = appBarConfiguration,
        onAppLogoClick = {}
    )
}
