package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils.alwaysShownItem
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils.neverShownItem
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils.shownIfRoomItem
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel

/**
 * Configuration for a [HomeAppBar] with six shown-if-room items,
 * one always-shown item and one never-shown item.
 */
internal val HomeAppBarMixedPreview: @Composable () -> Unit = {
    val appBarConfiguration = HomeViewModel.AppBarConfiguration.UiState(
        menuData = listOf(
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            alwaysShownItem(),
            neverShownItem(),
        )
    )
    HomeAppBar(
        title = "Dorvezo",
        state = appBarConfiguration,
        onAppLogoClick = {}
    )
}
