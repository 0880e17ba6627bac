/*
 * Reduces raw samples to one averaged amplitude per bar that fits a width, and remembers random
 * sample data for previews.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Averages [rawSamples] into one value per wave form item that fits into [maxWidth].
 */
fun normalizePreviewSamples(
    rawSamples: List<Short>,
    waveFormItemWidth: Float,
    waveFormItemPadding: Float,
    maxWidth: Float,
): List<Short> {
    val itemCount = (maxWidth / (waveFormItemWidth + waveFormItemPadding)).toInt()
    val samplesPerItem = rawSamples.size.toFloat() / itemCount
    // Example: 100 samples, maxWidth 80, item width 4 and padding 4 give 10 items of 10 samples
    // each; item 1 spans indexes 9 to 18, so neighbouring windows share one sample.
    return (0 until itemCount).map { i ->
        val from = (Math.round(i * samplesPerItem) - 1).coerceAtLeast(0)
        val to = Math.round(from + samplesPerItem.coerceAtLeast(1F)).coerceAtMost(rawSamples.size)
        rawSamples.subList(from.coerceAtMost(to), to)
    }.map {
        Math.round(it.average()).toInt().toShort()
    }
}

@Composable
fun rememberDummyAudioPreviewInfo(key: Any? = null, count: Int = 100, scale: Float = 0.8F): AudioPreviewInfo {
    return remember(key) {
        // 0..count yields count + 1 samples, each between 1 and 100.
        val rawSamples = (0..count).map {
            (1..100).random().toShort()
        }
        AudioPreviewInfo(rawSamples, scale)
    }
}
