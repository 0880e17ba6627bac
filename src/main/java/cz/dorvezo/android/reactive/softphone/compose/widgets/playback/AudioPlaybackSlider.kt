package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

/**
 * A horizontal slider for controlling audio playback progress with an integrated
 * [AudioWaveFormPreview]. The filled portion of the preview represents the playback position.
 *
 * The slider responds to both tap and drag gestures, continuously tracking the touch position
 * while pressed and firing the [onProgressChangeComplete] callback when the pointer is released.
 *
 * The progress indicator is drawn behind the waveform using [BlendMode.DstOver], so it
 * fills behind the waveform bars from left to right as progress increases.
 *
 * Uses [AudioWaveFormPreviewDefaults.appearance] by default with its [AudioWaveFormPreviewDefaults.Appearance.blendMode]
 * set to [BlendMode.SrcOut] so the container color punches "holes" into the progress indicator,
 * forming the waveform shape.
 *
 * @param progress A lambda providing the current progress value, relative to the end of [range].
 * @param previewInfo The [AudioPreviewInfo] containing the samples to render.
 * @param modifier The [Modifier] to be applied to the slider.
 * @param range The range of allowed progress values. Defaults to `0.0f..1.0f`.
 * @param appearance The [AudioPlaybackSliderDefaults.appearance] to use for styling the slider.
 * @param waveFormPreviewAppearance The [AudioWaveFormPreviewDefaults.appearance] to use for styling the preview
 * @param onProgressChanged Callback invoked continuously while the user is dragging the slider,
 * providing the new progress value. The value is scaled to `0..range.endInclusive`.
 * @param onProgressChangeComplete Callback invoked when the user releases the slider,
 * signaling that the progress change is complete. This is often where you would commit the change.
 */
@Composable
fun AudioPlaybackSlider(
    progress: () -> Float,
    previewInfo: AudioPreviewInfo,
    modifier: Modifier = Modifier,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    appearance: AudioPlaybackSliderDefaults.Appearance = AudioPlaybackSliderDefaults.appearance(),
    waveFormPreviewAppearance: AudioWaveFormPreviewDefaults.Appearance = AudioWaveFormPreviewDefaults.appearance(),
    onProgressChanged: (Float) -> Unit,
    onProgressChangeComplete: () -> Unit = {},
) {
    // Remembered without keys, so the progress lambda from the first composition keeps being read.
    // Reading it only inside drawWithContent means a progress change redraws the slider without
    // recomposing it.
    val progress by remember { derivedStateOf(progress) }
    // Provides constraints.maxWidth, used below to turn a touch x into progress. With maxWidth 300
    // and range 0..60, a touch at x = 75 gives 75 / 300 = 0.25, then 0.25 * 60 = 15. range.start
    // is not used, so values always map onto 0..endInclusive.
    BoxWithConstraints(modifier) {
        val sliderModifier = Modifier
            .drawWithContent {
                // Content goes first so the DstOver rects below only fill pixels the waveform left
                // transparent. Progress must be drawn before the track, because DstOver never
                // covers what is already there. In the other order the track would hide the
                // progress fill.
                drawContent()
                // First draw progress indicator
                drawRect(
                    color = appearance.progressColor,
                    size = size.copy(width = size.width * (progress / range.endInclusive)),
                    blendMode = BlendMode.DstOver
                )
                // Then draw track indicator
                drawRect(
                    color = appearance.trackColor,
                    size = size,
                    blendMode = BlendMode.DstOver
                )
            }
            .graphicsLayer {
                // Clips what this layer draws to its bounds.
                clip = true
            }
            .detectSliderGestures(
                onSlide = { offset ->
                    val newProgress = (offset.x.coerceIn(0f, constraints.maxWidth.toFloat())
                            / constraints.maxWidth)
                    val mappedProgress = range.endInclusive * newProgress
                    onProgressChanged(mappedProgress)
                },
                onSlideEnd = onProgressChangeComplete
            )

        // The slider modifier sits inside the BoxWithConstraints, so the caller's modifier, such
        // as padding, wraps the drawn and touchable area.
        Box(sliderModifier) {
            AudioWaveFormPreview(
                previewInfo = previewInfo,
                appearance = waveFormPreviewAppearance.copy(
                    waveFormContainerColor = appearance.containerColor,
                    // The "holes" that punch the waveform shape through the progress indicator.
                    blendMode = BlendMode.SrcOut,
                ),
            )
        }
    }
}

/**
 * Attaches pointer input to detect drag and tap gestures on the slider.
 *
 * On every [PointerEventType.Press] or [PointerEventType.Move], [onSlide] is called with
 * the current pointer position so the caller can update the progress in real time.
 * On every [PointerEventType.Release], [onSlideEnd] is called to signal that the
 * gesture has finished. All changes are consumed to prevent propagation to parent
 * composables.
 *
 * @param onSlide Callback invoked with the current pointer [Offset] during press or move events.
 * @param onSlideEnd Callback invoked on release events.
 */
private fun Modifier.detectSliderGestures(
    onSlide: (Offset) -> Unit,
    onSlideEnd: () -> Unit,
): Modifier {
    // The key never changes, so the gesture coroutine is not restarted. The onSlide and onSlideEnd
    // captured the first time stay in use.
    return pointerInput(null) {
        awaitEachGesture {
            // Loops until no pointer is pressed, so one pass covers a whole tap or drag.
            do {
                // Track pointer changes
                val event = awaitPointerEvent()
                // Consume changes to prevent propagation to parent
                event.changes.forEach { change ->
                    when (event.type) {
                        // Runs once per change in the event, so with several pointers down onSlide
                        // fires once for each pointer.
                        PointerEventType.Press,
                        PointerEventType.Move -> onSlide(change.position)

                        // Also runs once per released change, so releasing several pointers calls
                        // onSlideEnd more than once.
                        PointerEventType.Release -> onSlideEnd()
                    }
                    // Every change is consumed whatever its type, including ones this when does
                    // not handle.
                    change.consume()
                }
            } while (event.changes.any { it.pressed })
        }
    }
}

@Preview
@Composable
fun AudioPlaybackSliderPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // Starts at 0.5 so the preview shows the waveform half filled.
    var progress by remember { mutableFloatStateOf(0.5f) }

    AudioPlaybackSlider(
        progress = { progress },
        previewInfo = rememberDummyAudioPreviewInfo(),
        onProgressChanged = { progress = it },
        modifier = Modifier.padding(16.dp),
    )
}

@Preview
@Composable
fun AudioPlaybackSliderCustomPreview() = preview {
    var progress by remember { mutableFloatStateOf(0.5f) }

    AudioPlaybackSlider(
        progress = { progress },
        previewInfo = rememberDummyAudioPreviewInfo(),
        onProgressChanged = { progress = it },
        modifier = Modifier.padding(16.dp),
        appearance = AudioPlaybackSliderDefaults.appearance(
            containerColor = MaterialTheme.colorScheme.primary,
            progressColor = MaterialTheme.colorScheme.onPrimary,
            trackColor = MaterialTheme.colorScheme.onPrimaryContainer,
        ),
    )
}

@Preview
@Composable
fun AudioPlaybackSliderCustomVariantPreview() = preview {
    var progress by remember { mutableFloatStateOf(0.5f) }

    AudioPlaybackSlider(
        progress = { progress },
        previewInfo = rememberDummyAudioPreviewInfo(),
        onProgressChanged = { progress = it },
        modifier = Modifier.padding(16.dp),
        appearance = AudioPlaybackSliderDefaults.appearance(
            containerColor = MaterialTheme.colorScheme.primary,
            progressColor = MaterialTheme.colorScheme.onPrimary,
            trackColor = MaterialTheme.colorScheme.onPrimaryContainer,
        ),
        waveFormPreviewAppearance = AudioWaveFormPreviewDefaults.appearance().copy(
            waveFormItemWidth = 2.dp,
        ),
    )
}
