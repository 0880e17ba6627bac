package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

/**
 * Draws a static visualization of a downsampled audio waveform.
 *
 * Each bar represents a single sample, and its height is proportional to the sample's
 * amplitude relative to the maximum sample value in the input data.
 *
 * The [appearance] parameter allows customization of visual aspects such as bar color,
 * width, padding, corner radius, alpha, and blend mode.
 *
 * @param previewInfo [AudioPreviewInfo] containing the audio samples, vertical scaling factor.
 * @param modifier Modifier to apply to the preview container.
 * @param appearance [AudioWaveFormPreviewDefaults.Appearance] controlling visual style.
 */
@Composable
fun AudioWaveFormPreview(
    previewInfo: AudioPreviewInfo,
    modifier: Modifier = Modifier,
    appearance: AudioWaveFormPreviewDefaults.Appearance = AudioWaveFormPreviewDefaults.appearance()
) {
    BoxWithConstraints(modifier = modifier) {
        val itemWidthPx: Float
        val itemPaddingPx: Float

        // Dp values need the current density to become pixels. The vals can be assigned inside run
        // because run calls its block exactly once.
        LocalDensity.current.run {
            itemWidthPx = appearance.waveFormItemWidth.toPx()
            itemPaddingPx = appearance.waveFormItemPadding.toPx()
        }

        // Keyed on the available width and item sizes, so the samples are normalized again only
        // when the layout or appearance changes, not on every redraw.
        val dataSource: List<Short> = remember(previewInfo, itemWidthPx, itemPaddingPx, constraints) {
            normalizePreviewSamples(previewInfo.rawSamples, itemWidthPx, itemPaddingPx, constraints.maxWidth.toFloat())
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(appearance.waveFormContainerColor)
                .padding(vertical = 2.dp)
                .drawWithContent {
                    // Content is drawn first so the bars end up on top of it.
                    drawContent()
                    drawWaveForm(
                        samples = dataSource,
                        scale = previewInfo.scale,
                        itemColor = appearance.waveFormItemColor,
                        itemWidth = itemWidthPx,
                        itemPadding = itemPaddingPx,
                        itemAlpha = appearance.waveFormItemAlpha,
                        itemCornerRadius = appearance.waveFormItemCornerRadius,
                        blendMode = appearance.blendMode
                    )
                }
                .graphicsLayer { clip = true }
        )
    }
}

/**
 * Draws a scaled bar graph based on a [samples] list of [Short] values.
 *
 * Each bar's height is computed relative to the maximum value in the [samples] list
 * and scaled by the provided [scale] factor.
 *
 * @param samples List of [Short] values representing normalized audio amplitudes.
 * @param scale Multiplier controlling vertical scaling of the drawn bars.
 * @param itemColor The fill color of each rectangular bar.
 * @param itemWidth The width of each bar in pixels.
 * @param itemPadding The inter-bar spacing in pixels.
 * @param itemAlpha Alpha applied to each rectangle.
 * @param itemCornerRadius [CornerRadius] for rounding the bar edges.
 * @param blendMode [BlendMode] used to blend the drawn bars with the background.
 */
private fun DrawScope.drawWaveForm(
    samples: List<Short>,
    scale: Float,
    itemColor: Color,
    itemWidth: Float,
    itemPadding: Float,
    itemAlpha: Float,
    itemCornerRadius: CornerRadius,
    blendMode: BlendMode
) {
    // An empty list falls back to 0, but then no bar is drawn, so this value is never used to
    // divide.
    val max: Short = samples.maxOrNull() ?: 0
    samples.forEachIndexed { index, number ->
        drawWaveFormItem(
            index,
            number,
            max,
            scale,
            itemColor,
            itemWidth,
            itemPadding,
            itemAlpha,
            itemCornerRadius,
            blendMode
        )
    }
}

/**
 * Draws a single bar in the waveform visualization.
 *
 * The bar's height is determined by [value] normalized against [max] and scaled by [scale].
 *
 * @param index Index of the bar (used to compute its horizontal position).
 * @param value Sample value for this bar (must be ≥ 0).
 * @param max Maximum value in the dataset (used for normalization).
 * @param scale Vertical scale multiplier.
 * @param color Fill color for the bar.
 * @param width Bar width in pixels.
 * @param padding Horizontal spacing between bars.
 * @param alpha Alpha of the filled bar.
 * @param cornerRadius [CornerRadius] for the rectangle.
 * @param blendMode [BlendMode] applied when drawing.
 */
private fun DrawScope.drawWaveFormItem(
    index: Int,
    value: Short,
    max: Short,
    scale: Float,
    color: Color,
    width: Float,
    padding: Float,
    alpha: Float,
    cornerRadius: CornerRadius,
    blendMode: BlendMode
) {
    // Bar height is the sample's share of the maximum times the drawing height and scale, never
    // less than the bar width so quiet samples still show as a dot. With value 50, max 100, height
    // 32px and scale 1, the bar is 16px tall; with value 2 and width 3px, it stays 3px.
    val height = (if (max > 0) value.toFloat() / max * size.height * scale else 0f).coerceAtLeast(width)
    // Centers the bar vertically; when scale makes a bar taller than the area, this offset goes
    // negative.
    val itemYOffset = (size.height - height) / 2f

    // Each bar sits in a slot of width plus padding, shifted by half the padding so spacing is
    // even on both ends. With width 3px and padding 2px, bar 0 starts at x = 1 and bar 1 at x = 6.
    drawRoundRect(
        color = color,
        topLeft = Offset((padding / 2) + index * (width + padding), itemYOffset),
        size = Size(width, height),
        cornerRadius = cornerRadius,
        alpha = alpha,
        blendMode = blendMode
    )
}


@Preview
@Composable
private fun AudioWaveFormPreviewPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = preview(setup) {
    // Remembered so the random samples stay the same across recompositions.
    val previewSamples = rememberDummyAudioPreviewInfo().rawSamples
    AudioWaveFormPreview(
        previewInfo = AudioPreviewInfo(previewSamples),
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
    )
}

@Preview
@Composable
private fun AudioWaveFormPreviewCustomAppearancePreview() = preview {
    val previewSamples = rememberDummyAudioPreviewInfo().rawSamples
    val surfaceTint = MaterialTheme.colorScheme.surfaceTint
    // Keyed on the theme tint so a light/dark switch rebuilds the appearance.
    val appearance = AudioWaveFormPreviewDefaults.appearance(surfaceTint, waveFormContainerColor = Color.Transparent)
    AudioWaveFormPreview(
        previewInfo = AudioPreviewInfo(previewSamples),
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp),
        appearance = appearance
    )
}

@Preview
@Composable
private fun AudioWaveFormPreviewCustomAppearanceVariantPreview() = preview {
    val previewSamples = rememberDummyAudioPreviewInfo().rawSamples
    val surfaceTint = MaterialTheme.colorScheme.surfaceTint
    val appearance = AudioWaveFormPreviewDefaults.appearance(surfaceTint, waveFormContainerColor = Color.Transparent)
    AudioWaveFormPreview(
        previewInfo = AudioPreviewInfo(previewSamples),
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp),
        appearance = appearance
    )
}
