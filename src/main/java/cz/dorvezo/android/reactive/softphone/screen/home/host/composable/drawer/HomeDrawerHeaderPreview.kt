/*
 * Shows HomeDrawerHeader in the IDE preview for one fixed account passed by position, with
 * inProgress false and a settings callback that does nothing.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.home.host.data.HomeAccountEntry

@Composable
@Preview()
private fun HomeDrawerHeaderPreview() {
	val account = HomeAccountEntry("1", "John Doe", true, false, "1000 CZK")
	HomeDrawerHeader(
		entry = account,
		inProgress = false,
		onSettingsClick = {}
	)
}
