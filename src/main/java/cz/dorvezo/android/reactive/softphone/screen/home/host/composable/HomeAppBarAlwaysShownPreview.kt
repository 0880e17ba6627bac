package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons.DynamicAppBarPreviewUtils.alwaysShownItem
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel

/**
 * Configuration for a [HomeAppBar] whose menu items are all always shown.
 */
internal val HomeAppBarAlwaysShownPreview: @Composable () -> Unit = {
    val appBarConfiguration = HomeViewModel.AppBarConfiguration.UiState(
        menuData = listOf(
            alwaysShownItem(),
            alwaysShownItem(),
            alwaysShownItem(),
            alwaysShownItem(),
            alwaysShownItem(),
        )
    )
    HomeAppBar(
        title = "Dorvezo",
        state = appBarConfiguration,
        onAppLogoClick = {}
    )
}
