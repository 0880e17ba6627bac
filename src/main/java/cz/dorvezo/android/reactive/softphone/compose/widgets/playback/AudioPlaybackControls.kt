/*
 * Lays out a single row of audio playback controls: a play/pause button, a seekable waveform
 * slider and a play-time label. The caller supplies playback position, state and callbacks, and
 * this composable converts between the caller's `Duration` values and the slider's float
 * milliseconds in both directions. Waveform preview info is animated before it reaches the slider,
 * so sample and scale changes transition smoothly instead of jumping. A preview composable renders
 * the controls in a paused, zero-length state.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.animateShortListAsState
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.ui.R
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Stateless row: it owns no playback state, so a seek only reaches the player through `onSeek` and
 * `onSeekEnd`, and `state` and `progress` must be updated by the caller to show the new position.
 */
@Composable
fun AudioPlaybackControls(
    progress: () -> Duration,
    state: AudioPlaybackState,
    modifier: Modifier = Modifier,
    info: AudioPreviewInfo = AudioPreviewInfo(emptyList()),
    appearance: AudioPlaybackSliderDefaults.Appearance = AudioPlaybackSliderDefaults.appearance(),
    waveFormPreviewAppearance: AudioWaveFormPreviewDefaults.Appearance = AudioWaveFormPreviewDefaults.appearance(),
    onSeek: (Duration) -> Unit,
    onSeekEnd: () -> Unit,
    onPlayButtonClicked: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.background(appearance.containerColor),
    ) {
        IconButton(
            onClick = onPlayButtonClicked,
            modifier = Modifier
                .padding(end = 6.dp)
                .size(52.dp),
        ) {
            // The icon follows `state.isPlaying`, showing pause while playing and play otherwise,
            // so the button's look depends on the caller keeping `state` current.
            Image(
                painterResource(
                    if (state.isPlaying) R.drawable.ic_pause_round_24_dp else R.drawable.ic_play_round_24_dp,
                ),
                contentDescription = rememberString(TextKey.play),
                modifier = Modifier.fillMaxSize(),
                colorFilter = ColorFilter.tint(AcroTheme.colors.primaryContainer),
            )
        }
        // Animated once per composition here and passed to the slider as a plain snapshot of the
        // current animation frame.
        val animatedInfo = animateChanges(info)
        AudioPlaybackSlider(
            progress = { progress().inWholeMilliseconds.toFloat() },
            previewInfo = animatedInfo.value,
            range = 0f..state.duration.inWholeMilliseconds.toFloat(),
            onProgressChanged = { onSeek(it.toInt().toDuration(DurationUnit.MILLISECONDS)) },
            onProgressChangeComplete = { onSeekEnd() },
            modifier = Modifier
                .padding(end = 12.dp)
                .height(52.dp)
                .weight(1f),
            appearance = appearance,
            waveFormPreviewAppearance = waveFormPreviewAppearance,
        )
        Text(
            text = rememberStringTranslationRequestExt(state.playTimeLabel),
            color = AcroTheme.colors.onBackground,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.padding(end = 6.dp),
        )
    }
}

/**
 * Animates samples and scale independently, then merges their current values into one
 * `AudioPreviewInfo`; `remember(data)` rebuilds the derived state whenever the target info
 * changes.
 */
@Composable
private fun animateChanges(data: AudioPreviewInfo): State<AudioPreviewInfo> {
    val animatedBytes = animateShortListAsState(data.rawSamples)
    val animatedScale = animateFloatAsState(targetValue = data.scale, label = "scale_anim")
    return remember(data) {
        derivedStateOf { AudioPreviewInfo(animatedBytes.value, animatedScale.value) }
    }
}

/**
 * Renders the controls paused at zero duration with empty waveform info and no-op callbacks, once
 * for each setup from `PreviewLightDark`.
 */
@Composable
fun AudioPlaybackControlsPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) {
    scope.preview {
        AudioPlaybackControls(
            progress = { Duration.ZERO },
            state = AudioPlaybackState(false, Duration.ZERO, previewTranslationRequest("0:00")),
            onSeek = {},
            onSeekEnd = {},
            onPlayButtonClicked = {},
        )
    }
}
