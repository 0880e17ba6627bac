/*
 * Previews an AvatarChip whose avatar comes from an image rather than from a name.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import cz.dorvezo.android.reactive.extensions.previewImage
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState

@RelDevicePreviewDefault
@Composable
fun AvatarChipPreviewDavid() {
    // LocalContext.current can only be read during composition, so the preview image is built
    // here.
    val avatarState = AvatarIconState(previewImage(LocalContext.current))
    AvatarChip("David", state = avatarState, onClick = {})
}
