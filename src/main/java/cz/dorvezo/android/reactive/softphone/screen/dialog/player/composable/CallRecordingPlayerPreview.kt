package cz.dorvezo.android.reactive.softphone.screen.dialog.player.composable

import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.softphone.compose.widgets.playback.AudioPlaybackState
import cz.dorvezo.android.reactive.softphone.compose.widgets.playback.rememberDummyAudioPreviewInfo
import cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel.CallRecordingPlayerViewModel
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Preview with fixed sample data. Every callback is a no-op, so its controls do nothing when
 * clicked.
 */
@PreviewDefault
@Composable
internal fun CallRecordingPlayerPreview() {
    val assetRequest = previewAssetRequest()
    // Nothing ever emits to this flow, so the playback position stays at 10 minutes of the
    // 30-minute duration below.
    val alwaysZeroAudioTimePassed = MutableStateFlow<kotlin.time.Duration?>(10.minutes)

    CallRecordingPlayerBottomSheet(
        state = CallRecordingPlayerViewModel.UiState(
            callerName = "John Wick",
            avatar = assetRequest,
            shouldPlay = true,
            waveformInfo = rememberDummyAudioPreviewInfo(),
            playbackTimeStream = alwaysZeroAudioTimePassed,
            audioPlaybackState = AudioPlaybackState(
                isPlaying = false,
                duration = 30.minutes,
                toStringFormat = TranslationRequest.raw("10:00"),
            )
        ),
        bottomSheetState = rememberStandardBottomSheetState(),
        onBackClicked = {},
        onSeekTo = {},
        onRewind = {},
        onPlayPause = {},
        onContactClicked = {},
        onStop = {},
        onShare = {},
        onDelete = {},
    )
}
