/*
 * Builds three stored composable lambdas that render AudioPlaybackSlider with the same setup: a
 * remembered float progress starting at 0.3f, read through a lambda and written back by
 * onProgressChanged, plus dummy preview data. The first relies on the default appearances. The
 * other two start from AudioPlaybackSliderDefaults.appearance() and
 * AudioWaveFormPreviewDefaults.appearance() and use copy to override only colors and sample
 * geometry, so every other field keeps its default. Each lambda is created once, as an object
 * property, with its own integer key.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Each property is initialized once, so the same lambda instance is returned on every access.
 */
@Suppress("MaxLineLength", "ktlint:standard:max-line-length", "UNCHECKED_CAST")
/** Holds the composable lambda instances of AudioPlaybackSlider.kt. */
public object `ComposableSingletons$AudioPlaybackSliderKt` {
    /** [AudioPlaybackSlider] with the default appearances. */
    internal val `lambda$_1645953777`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1645953777,
            false,
            @Composable {
                // remember keeps the value set by onProgressChanged across recompositions instead
                // of resetting it to 0.3f.
                val progress = remember { mutableFloatStateOf(0.3f) }
                val previewInfo = rememberDummyAudioPreviewInfo()
                // progress is a lambda, so the state is read when the slider calls it, not
                // while this block composes.
                AudioPlaybackSlider(
                    progress = {
                        progress.floatValue
                    },
                    previewInfo = previewInfo,
                    modifier = Modifier,
                    onProgressChanged = {
                        progress.floatValue = it
                    },
                )
            },
        ) as Function2<Composer, Int, Unit>

    /** [AudioPlaybackSlider] with cyan, magenta and black colors and thin samples. */
    internal val `lambda$_1146960073`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1146960073,
            false,
            @Composable {
                // The progress and preview setup matches the default case, so only the appearances
                // differ between these lambdas.
                val progress = remember { mutableFloatStateOf(0.3f) }
                val previewInfo = rememberDummyAudioPreviewInfo()
                // copy replaces the container, progress and track colors and keeps every other
                // default slider field.
                val appearance = AudioPlaybackSliderDefaults.appearance().copy(
                    containerColor = Color.Cyan,
                    progressColor = Color.Magenta,
                    trackColor = Color.Black,
                )
                // Only the sample width (0.5 dp) and padding (1 dp) change; the default waveform
                // fields stay as they are.
                val waveformAppearance = AudioWaveFormPreviewDefaults.appearance()
                    .copy(waveFormItemPadding = 1.dp, waveFormItemWidth = 0.5.dp)
                // Passing both appearances here replaces the defaults that the first lambda leaves
                // to AudioPlaybackSlider.
                AudioPlaybackSlider(
                    progress = {
                        progress.floatValue
                    },
                    previewInfo = previewInfo,
                    modifier = Modifier,
                    appearance = appearance,
                    waveFormPreviewAppearance = waveformAppearance,
                    onProgressChanged = {
                        progress.floatValue = it
                    },
                )
            },
        ) as Function2<Composer, Int, Unit>

    /** [AudioPlaybackSlider] with white, black and red colors and wide rounded samples. */
    internal val `lambda$417444468`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            417444468,
            false,
            @Composable {
                val progress = remember { mutableFloatStateOf(0.3f) }
                val previewInfo = rememberDummyAudioPreviewInfo()
                // Same three color fields as the cyan variant, now white container, black progress
                // and red track.
                val appearance = AudioPlaybackSliderDefaults.appearance().copy(
                    containerColor = Color.White,
                    progressColor = Color.Black,
                    trackColor = Color.Red,
                )
                // CornerRadius(5f, 5f) sets both radii of each sample to 5 pixels, and the 16 dp
                // width with 5 dp padding gives wide, rounded bars.
                val waveformAppearance = AudioWaveFormPreviewDefaults.appearance().copy(
                    waveFormItemCornerRadius = CornerRadius(5f, 5f),
                    waveFormItemPadding = 5.dp,
                    waveFormItemWidth = 16.dp,
                )
                // The progress lambda and onProgressChanged share the one remembered float, so
                // dragging updates what the slider reads back.
                AudioPlaybackSlider(
                    progress = {
                        progress.floatValue
                    },
                    previewInfo = previewInfo,
                    modifier = Modifier,
                    appearance = appearance,
                    waveFormPreviewAppearance = waveformAppearance,
                    onProgressChanged = {
                        progress.floatValue = it
                    },
                )
            },
        ) as Function2<Composer, Int, Unit>
}
