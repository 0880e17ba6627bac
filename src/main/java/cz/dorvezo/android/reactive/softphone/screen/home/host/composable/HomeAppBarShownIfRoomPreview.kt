package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils.shownIfRoomItem
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel

/**
 * Configuration for a HomeAppBar where all menu items are
 * shown only if there is room. You can observe dynamic
 * sizing by changing window size.
 */
internal val HomeAppBarShownIfRoomPreview: @Composable () -> Unit = {
    val appBarConfiguration = HomeViewModel.AppBarConfiguration.UiState(
        menuData = listOf(
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
            shownIfRoomItem(),
        )
    )
    HomeAppBar(
        title = "Dorvezo",
        state = appBarConfiguration,
        onAppLogoClick = {}
    )
}
