package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

/**
 * scale defaults to 1F; the dummy preview helper passes 0.8F.
 */
data class AudioPreviewInfo(
    /**
     * Sequence of raw audio samples' amplitude.
     * Samples have to be of type [Short] and have the range of -32768 to 32767.
     */
    val rawSamples: List<Short>,
    val scale: Float = 1F,
)
