package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState

@RelDevicePreviewDefault
@Composable
fun AvatarChipPreviewMary() {
    val avatarState = AvatarIconState(name = "Mary Roberts")
    // Sets both onRemove and onClick; the seed is the full name, while the label is just the first
    // name.
    AvatarChip("Mary", state = avatarState, onRemove = {}, onClick = {})
}
