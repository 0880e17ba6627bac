/*
 * Renders HomeAccountsList in the IDE preview inside a top-start Column, with two fixed accounts
 * and no-op callbacks, so its layout can be checked without a view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.home.host.data.HomeAccountEntry

@Composable
@Preview
private fun HomeAccountsListPreview() {
	Column(
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		// One account is the default and carries a balance text; the other has dndActive set and
		// null for its last field, so both variants appear together.
		val accounts = listOf(
			HomeAccountEntry("id1", "Account 1", default = true, dndActive = false, "142 CHF"),
			HomeAccountEntry("id2", "Account 2", default = false, dndActive = true, null),
		)
		HomeAccountsList(
			dndEnabled = true,
			accounts = accounts,
			onAccountClick = {},
			onAccountDndClick = {},
			onDndCheckClick = {},
		)
	}
}
