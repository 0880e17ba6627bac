/*
 * Previews HomeDrawerItem like the other Web item previews, but builds the title and icon through
 * the previewTranslationRequest and previewAssetRequest helpers instead of TranslationRequest.raw
 * and AssetRequest.resource.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.HomeNavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.NavigationItemData
import cz.dorvezo.android.reactive.ui.R

@Composable
@Preview
private fun HomeDrawerItemPreviewExtPreview() {
	val destination = HomeNavGraphBuilder.HomeDestination.Web(isDefault = false, tabId = "")
	val navigationItemData = NavigationItemData(
		destination = destination,
		title = previewTranslationRequest("Web"),
		icon = previewAssetRequest(R.drawable.bg_browser_navigation_icon),
		isCheckable = true,
	)

	HomeDrawerItem(
		navigationItem = navigationItemData,
		destination = null,
		favouriteTabIds = emptyList<String>(),
		onNavigationItemClick = {},
		onFavouriteItemCheck = { _, _ ->
		},
		onDismiss = {},
	)
}
