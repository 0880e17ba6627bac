/*
 * Shows HomeDrawerLegacyScreenButton on its own in the IDE preview, with a click handler that does
 * nothing.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun HomeDrawerLegacyScreenButtonPreview() {
	HomeDrawerLegacyScreenButton(
		onClick = {},
	)
}
