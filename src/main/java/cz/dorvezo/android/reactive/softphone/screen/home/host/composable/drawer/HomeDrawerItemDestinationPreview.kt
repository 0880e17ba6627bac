/*
 * Previews HomeDrawerItem for a Web navigation item whose destination is also passed as the
 * current destination, with no favourite tab ids and callbacks that ignore their input.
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
private fun HomeDrawerItemDestinationPreview() {
	// The same destination instance feeds both NavigationItemData and the destination argument
	// below, so the item and the current destination are one object.
	val destination = HomeNavGraphBuilder.HomeDestination.Web(isDefault = false, tabId = "")
	val navigationItemData = NavigationItemData(
		destination = destination,
		title = TranslationRequest.raw("Web"),
		icon = AssetRequest.resource(R.drawable.bg_browser_navigation_icon),
		isCheckable = true,
	)

	HomeDrawerItem(
		navigationItem = navigationItemData,
		destination = destination,
		favouriteTabIds = emptyList<String>(),
		onNavigationItemClick = {},
		onFavouriteItemCheck = { _, _ ->
		},
		onDismiss = {},
	)
}
