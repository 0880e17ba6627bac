/*
 * Previews HomeDrawerItem with a Web item whose tabId "id" is listed as a favourite, while no
 * current destination is passed.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.HomeNavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.NavigationItemData
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import cz.dorvezo.android.reactive.ui.R

@Composable
@Preview
private fun HomeDrawerItemTabsPreview() {
	val destination = HomeNavGraphBuilder.HomeDestination.Web(isDefault = false, tabId = "id")
	val navigationItemData = NavigationItemData(
		destination = destination,
		title = TranslationRequest.raw("Web"),
		icon = AssetRequest.resource(R.drawable.bg_browser_navigation_icon),
		isCheckable = true,
	)

	HomeDrawerItem(
		navigationItem = navigationItemData,
		destination = null,
		favouriteTabIds = listOf(destination.tabId),
		onNavigationItemClick = {},
		onFavouriteItemCheck = { _, _ ->
		},
		onDismiss = {},
	)
}
