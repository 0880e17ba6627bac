package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState

@RelDevicePreviewDefault
@Composable
fun AvatarChipPreviewJames() {
    val avatarState = AvatarIconState(name = "James Ross")
    // Only onRemove is given, so onClick keeps its AvatarChip default.
    AvatarChip("James", state = avatarState, onRemove = {})
}
