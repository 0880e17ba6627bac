/*
 * Previews an AvatarChip given neither onClick nor onRemove, so both keep their AvatarChip
 * defaults.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState

@RelDevicePreviewDefault
@Composable
fun AvatarChipPreviewJoan() {
    val avatarState = AvatarIconState(name = "Joan Miller")
    AvatarChip("Joan", state = avatarState)
}
