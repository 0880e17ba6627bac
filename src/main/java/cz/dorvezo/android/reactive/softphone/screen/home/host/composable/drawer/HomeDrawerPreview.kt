/*
 * Builds a HomeViewModel.UiState by hand and renders the full DrawerContent from it in the IDE
 * preview, with every callback a no-op. The state holds the same two accounts as the accounts list
 * preview and four navigation items. Each item is checkable and has its own destination type,
 * tabId, title, icon and badge count. Only accountsList and navigationItems are set, so every
 * other UiState field keeps its default value.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.screen.home.host.data.HomeAccountEntry
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.HomeNavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.NavigationItemData
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.ui.R

@Composable
@Preview
private fun HomeDrawerPreview() {
	val state = HomeViewModel.UiState(
		accountsList = listOf(
			HomeAccountEntry("id1", "Account 1", default = true, dndActive = false, "142 CHF"),
			HomeAccountEntry("id2", "Account 2", default = false, dndActive = true, null),
		),
		navigationItems = listOf(
			NavigationItemData(
				destination = HomeNavGraphBuilder.HomeDestination.QuickDial(isDefault = true, tabId = "quick_dial"),
				title = previewTranslationRequest("Quick Dial"),
				icon = previewAssetRequest(R.drawable.ic_quick_dial),
				badgeCount = 3,
				isCheckable = true,
			),
			NavigationItemData(
				destination = HomeNavGraphBuilder.HomeDestination.History(isDefault = false, tabId = "history"),
				title = previewTranslationRequest("History"),
				icon = previewAssetRequest(R.drawable.ic_history),
				badgeCount = 75,
				isCheckable = true,
			),
			NavigationItemData(
				destination = HomeNavGraphBuilder.HomeDestination.Keypad(isDefault = false, tabId = "keypad"),
				title = previewTranslationRequest("Keypad"),
				icon = previewAssetRequest(R.drawable.ic_keypad),
				badgeCount = 5_000_000,
				isCheckable = true,
			),
			NavigationItemData(
				destination = HomeNavGraphBuilder.HomeDestination.Contacts(isDefault = false, tabId = "contacts"),
				title = previewTranslationRequest("Contacts"),
				icon = previewAssetRequest(R.drawable.ic_contacts),
				badgeCount = 12,
				isCheckable = true,
			),
		),
	)

	// DrawerContent takes the whole state plus one callback per drawer action.
	DrawerContent(
		homeState = state,
		onAccountClick = {},
		onFavouriteItemCheck = { _, _ -> },
		onNavigationItemClick = {},
		onAccountDndClick = {},
		onNavigateToLegacyClicked = {},
		onSettingsClick = {},
		onDismiss = {},
		onDndCheckClick = {},
	)
}
