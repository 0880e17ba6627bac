/*
 * Builds one stored composable lambda that renders AudioPlaybackControls paused, with a fixed 60
 * second duration and dummy waveform data from rememberDummyAudioPreviewInfo. A remembered elapsed
 * state is the single source for both getElapsedTime and, through a derived state, the
 * minutes:seconds label in AudioPlaybackState. A seek writes into that state, so the label follows
 * it on the next recomposition.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toJavaDuration

/**
 * The suppression covers long lines and the unchecked cast of each composableLambdaInstance result
 * to Function2<Composer, Int, Unit>.
 */
@Suppress("MaxLineLength", "ktlint:standard:max-line-length", "UNCHECKED_CAST")
/** Holds the composable lambda instances of AudioPlaybackControls.kt. */
public object `ComposableSingletons$AudioPlaybackControlsKt` {
    /** Paused [AudioPlaybackControls] for a 60 second track, starting at 20 seconds. */
    internal val `lambda$193097711`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            193097711,
            false,
            @Composable {
                val duration = 60.seconds
                // remember keeps this state across recompositions, so a time written by onSeek
                // stays instead of falling back to 20 seconds.
                val elapsed = remember { mutableStateOf(20.seconds) }
                val currentTime = remember {
                    derivedStateOf {
                        // Recomputed only when elapsed changes. For 20 seconds it gives "0:20";
                        // the seconds are taken modulo 60 and padded to two digits.
                        TranslationRequest.raw(
                            elapsed.value.toJavaDuration().let { "${it.toMinutes()}:${(it.seconds % 60).toString().padStart(2, '0')}" },
                        )
                    }
                }
                val previewInfo = rememberDummyAudioPreviewInfo()
                // isPlaying is false and error is null, so only a paused, error-free state is
                // passed; onExpand and onRetry do nothing.
                AudioPlaybackControls(
                    getElapsedTime = { elapsed.value },
                    state = AudioPlaybackState(
                        isPlaying = false,
                        duration = duration,
                        currentTime = currentTime.value,
                        error = null,
                    ),
                    previewInfo = previewInfo,
                    onSeek = {
                        elapsed.value = it
                    },
                    onExpand = {},
                    onRetry = {},
                )
            },
        ) as Function2<Composer, Int, Unit>
}
