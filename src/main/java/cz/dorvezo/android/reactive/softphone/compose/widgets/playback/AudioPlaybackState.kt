/*
 * Holds whether audio is playing, its duration and a translatable play-time label.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlin.time.Duration

data class AudioPlaybackState(
    val isPlaying: Boolean,
    val duration: Duration,
    val playTimeLabel: TranslationRequest,
)
