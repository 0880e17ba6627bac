package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils.alwaysShownItem
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils.shownIfRoomItem
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel

/**
 * Configuration for a [HomeAppBar] with five always-shown items
 * followed by one item that is shown only if there is room.
 */
internal val HomeAppBarAlwaysAndRoomPreview: @Composable () -> Unit = {
    val appBarConfiguration = HomeViewModel.AppBarConfiguration.UiState(
        menuData = listOf(
            alwaysShownItem(),
            alwaysShownItem(),
            alwaysShownItem(),
            alwaysShownItem(),
            alwaysShownItem(),
            shownIfRoomItem(),
        )
    )
    HomeAppBar(
        title = "Dorvezo",
        state = appBarConfiguration,
        onAppLogoClick = {}
    )
}
