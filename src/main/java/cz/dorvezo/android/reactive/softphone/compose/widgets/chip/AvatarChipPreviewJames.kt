package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState

@RelDevicePreviewDefault
@Composable
fun AvatarChipPreviewJames() {
    val avatarState = AvatarIconState(seed = "James Ross")
    // Only onCloseClick is given, so onClick and canClose keep their AvatarChip defaults.
    AvatarChip("James", avatarIconState = avatarState, onCloseClick = {})
}
