/*
 * Previews an AvatarChip with a long two-word label and an avatar built from that same full name.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState

@RelDevicePreviewDefault
@Composable
fun AvatarChipPreviewBartholomewFitzgerald() {
    val avatarState = AvatarIconState(name = "Bartholomew Fitzgerald")
    // The fixed 160.dp width shows how the full label sits inside a narrow chip.
    AvatarChip(label = "Bartholomew Fitzgerald", modifier = Modifier.width(160.dp), state = avatarState, onClick = {})
}
