package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState

@RelDevicePreviewDefault
@Composable
fun AvatarChipPreviewMary() {
    val avatarState = AvatarIconState(seed = "Mary Roberts")
    // Sets both canClose and onClick; the seed is the full name, while the label is just the first
    // name.
    AvatarChip("Mary", avatarIconState = avatarState, canClose = true, onClick = {})
}
