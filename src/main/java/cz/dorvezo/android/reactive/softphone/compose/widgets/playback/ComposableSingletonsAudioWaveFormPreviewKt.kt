/*
 * Builds three stored composable lambdas that render AudioWaveFormPreview from dummy preview data,
 * passed in as sliderState. The first uses the default appearance. The second and third take
 * AudioWaveFormPreviewDefaults.appearance() and use copy to replace the colors and the sample
 * width and spacing, and the third also sets a 5 by 5 corner radius. None of these lambdas holds
 * progress state of its own, unlike the slider ones.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("MaxLineLength", "ktlint:standard:max-line-length", "UNCHECKED_CAST")
/** Holds the composable lambda instances of AudioWaveFormPreview.kt. */
public object `ComposableSingletons$AudioWaveFormPreviewKt` {
    /** [AudioWaveFormPreview] with the default appearance. */
    internal val `lambda$450738513`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            450738513,
            false,
            @Composable {
                // The same dummy info that the slider lambdas pass as previewInfo goes in here as
                // sliderState.
                val previewInfo = rememberDummyAudioPreviewInfo()
                AudioWaveFormPreview(
                    sliderState = previewInfo,
                )
            },
        ) as Function2<Composer, Int, Unit>

    /** [AudioWaveFormPreview] with magenta and black colors and thin samples. */
    internal val `lambda$328342299`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            328342299,
            false,
            @Composable {
                val previewInfo = rememberDummyAudioPreviewInfo()
                // Magenta waveform and black progress, with 0.5 dp samples spaced 1 dp apart;
                // fields not listed keep their defaults.
                val appearance = AudioWaveFormPreviewDefaults.appearance().copy(
                    waveformColor = Color.Magenta,
                    progressColor = Color.Black,
                    samplesWidth = 0.5.dp,
                    samplesSpace = 1.0.dp,
                    1f,
                )
                // Only the appearance differs from the default lambda; the same kind of dummy
                // sliderState is passed.
                AudioWaveFormPreview(
                    sliderState = previewInfo,
                    appearance = appearance,
                )
            },
        ) as Function2<Composer, Int, Unit>

    /** [AudioWaveFormPreview] with black and red colors and wide rounded samples. */
    internal val `lambda$1770900488`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1770900488,
            false,
            @Composable {
                val previewInfo = rememberDummyAudioPreviewInfo()
                // Black waveform and red progress, with wide 16 dp samples 5 dp apart and corners
                // rounded by CornerRadius(5f, 5f).
                val appearance = AudioWaveFormPreviewDefaults.appearance().copy(
                    waveformColor = Color.Black,
                    progressColor = Color.Red,
                    samplesWidth = 16.dp,
                    samplesSpace = 5.dp,
                    1f,
                    shape = CornerRadius(5f, 5f),
                )
                // Both non-default lambdas call AudioWaveFormPreview the same way, so comparing
                // them shows only the effect of the appearance.
                AudioWaveFormPreview(
                    sliderState = previewInfo,
                    appearance = appearance,
                )
            },
        ) as Function2<Composer, Int, Unit>
}
