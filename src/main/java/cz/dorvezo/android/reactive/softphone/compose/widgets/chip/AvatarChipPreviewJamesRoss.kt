/*
 * Previews an AvatarChip using the plain Compose @Preview annotation instead of
 * RelDevicePreviewDefault, with a no-op click handler.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState

@Preview
@Composable
fun AvatarChipPreviewJamesRoss() {
    val avatarState = AvatarIconState(name = "James Ross")
    AvatarChip("James", state = avatarState, onClick = {})
}
