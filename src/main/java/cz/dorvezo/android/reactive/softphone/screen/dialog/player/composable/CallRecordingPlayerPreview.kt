/*
 * Renders the call recording player bottom sheet in the Compose preview with fixed sample data and
 * empty callbacks, so the layout can be checked without a view model or real audio. The file-wide
 * opt-in is needed because rememberStandardBottomSheetState is an experimental Material 3 API.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.dialog.player.composable

import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.softphone.compose.widgets.playback.AudioPlaybackState
import cz.dorvezo.android.reactive.softphone.compose.widgets.playback.rememberDummyAudioPreviewInfo
import cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel.CallRecordingPlayerViewModel
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.MutableStateFlow

@Preview
@Composable
internal fun CallRecordingPlayerPreview() {
    val assetRequest = previewAssetRequest()
    // A constant progress of 10 minutes against the 30 minute duration below puts the sample
    // position a third of the way through, in line with the 10:00 label.
    val alwaysZeroAudioTimePassed = MutableStateFlow(10.minutes)

    CallRecordingPlayerBottomSheet(
        uiState = CallRecordingPlayerViewModel.UiState(
            displayName = "John Wick",
            avatar = assetRequest,
            playbackPreview = rememberDummyAudioPreviewInfo(),
            playbackProgress = alwaysZeroAudioTimePassed,
            playbackState = AudioPlaybackState(
                isPlaying = false,
                duration = 30.minutes,
                playTimeLabel = TranslationRequest.raw("10:00"),
            )
        ),
        sheetState = rememberStandardBottomSheetState(),
        onPlayButtonClicked = {},
        onPlayBackSeek = {},
        onPlayBackSeekEnd = {},
        onLockStateChanged = {},
        onShareClicked = {},
        onEmailClicked = {},
        onDeleteClicked = {},
    )
}
