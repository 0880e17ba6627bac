package cz.dorvezo.android.reactive.softphone.compose.widgets.scroll

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.scroll.rememberScrollProgress

/**
 * Represents a custom scroll bar appearance using a [LazyListState].
 *
 * @param listState The scroll state of the lazy list.
 * @param modifier Optional modifier to apply layout changes to the scroll progress indicator.
 * @param appearance The appearance of the scroll bar
 * */
@Composable
fun ScrollProgressIndicator(
    listState: LazyListState,
    modifier: Modifier = Modifier,
    appearance: ScrollProgressIndicatorDefaults.Appearance = ScrollProgressIndicatorDefaults.appearance()
) {
    val scrollState = listState.rememberScrollProgress()
    val range by
        remember(scrollState) {
            derivedStateOf {
                // The range starts at the viewport start offset and spans the full scrollable
                // length.
                val offset = listState.layoutInfo.viewportStartOffset.toFloat()
                offset..offset + scrollState.scrollOffset.totalRange
            }
        }
    val orientation by remember(listState) { derivedStateOf { listState.layoutInfo.orientation } }
    // Passed as a lambda so the offsets are read inside derivedStateOf and layout, not during this
    // composition.
    val scrollRange = remember(scrollState) { { scrollState.scrollOffset.let { it.offsetTop.toFloat()..it.offsetBottom.toFloat() } } }

    ScrollProgressIndicator(
        scrollFrame = scrollRange,
        modifier = modifier,
        totalScrollRange = range,
        orientation = orientation,
        scrollTrackThumb = { ScrollProgressIndicatorDefaults.ScrollTrackThumb(orientation = orientation, appearance = appearance) },
        scrollHandleThumb = { ScrollProgressIndicatorDefaults.ScrollHandleThumb(orientation = orientation, appearance = appearance) },
    )
}

/**
 * Represents a custom scroll bar appearance.
 *
 * @param scrollFrame The range representing the currently visible scroll range.
 * @param modifier Optional modifier to apply layout changes to the scroll progress indicator.
 * @param totalScrollRange The total range of the scrollable content.
 * @param orientation The orientation of the scroll, either vertical or horizontal.
 * @param appearance The appearance of the scroll bar.
 * @param scrollTrackThumb The composable representing the scroll track thumb.
 * @param scrollHandleThumb The composable representing the scroll handle thumb.
 */
@Composable
fun ScrollProgressIndicator(
    scrollFrame: () -> ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    totalScrollRange: ClosedFloatingPointRange<Float> = 0f..1f,
    orientation: Orientation = Orientation.Vertical,
    appearance: ScrollProgressIndicatorDefaults.Appearance = ScrollProgressIndicatorDefaults.appearance(),
    scrollTrackThumb: @Composable () -> Unit = { ScrollProgressIndicatorDefaults.ScrollTrackThumb(orientation = orientation, appearance = appearance) },
    scrollHandleThumb: @Composable () -> Unit = { ScrollProgressIndicatorDefaults.ScrollHandleThumb(orientation = orientation, appearance = appearance) },
) {
    BoxWithConstraints(modifier = modifier) {
        val maxSize =
            when (orientation) {
                Orientation.Vertical -> constraints.maxHeight
                Orientation.Horizontal -> constraints.maxWidth
            }
        val density = LocalDensity.current
        // Without a minimum, the handle may shrink to zero length.
        val handleMinPx = appearance.handleMinSize?.let { with(density) { it.toPx() } } ?: 0f
        // Without a maximum, the handle may grow to the whole track length.
        val handleMaxPx = appearance.handleMaxSize?.let { with(density) { it.toPx() } } ?: maxSize.toFloat()
        val handleRange = handleMinPx.coerceAtMost(handleMaxPx)..handleMaxPx

        // Padding keeps the handle this many pixels from both ends of the track during placement.
        val handlePadding = with(density) { appearance.handleStartEndPadding.toPx().toInt() }

        val scrollHandleLength by remember(
            scrollFrame,
            totalScrollRange,
            maxSize,
            handleRange,
        ) {
            derivedStateOf {
                // Handle length is proportional to the visible share of the content. For example,
                // a 200 px frame of a 1000 px total on a 500 px track gives 100 px before
                // clamping.
                val handleLengthPropToWhole = (scrollFrame().size() / totalScrollRange.size()) * maxSize
                // The minimum is capped at the upper bound above, so coerceIn never gets an
                // empty range; the handle shrinks when the track is too short.
                handleLengthPropToWhole.coerceIn(handleRange)
            }
        }

        val scrollHandleLengthState = animateFloatAsState(
            targetValue = scrollHandleLength,
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
            label = "scrollHandleLength",
        )

        val scrollOffsetState = remember(scrollFrame, totalScrollRange, maxSize, scrollHandleLength) {
            derivedStateOf {
                // Position uses the frame start over the total size. For example, start 300 of
                // 1000 on a 500 px track gives 150 px.
                val offsetFraction = scrollFrame().start / totalScrollRange.size()
                val pos = offsetFraction * maxSize
                // The clamp uses the target length, not the animated one, so the handle's end
                // stays within maxSize once the animation settles.
                pos.coerceIn(0f, (maxSize - scrollHandleLength).coerceAtLeast(0f))
            }
        }

        Layout(
            content = {
                scrollTrackThumb()
                scrollHandleThumb()
            },
            modifier = Modifier.align(Alignment.Center),
            measurePolicy =
                remember(orientation, scrollHandleLengthState, scrollOffsetState, handlePadding) {
                    // Remembered by the State objects, not their values: the measure block reads
                    // .value itself, so animation frames and scroll changes re-run layout and
                    // placement without recomposing.
                    object : MeasurePolicy {
                        override fun MeasureScope.measure(
                            measurables: List<Measurable>,
                            constraints: Constraints,
                        ): MeasureResult {
                            // Relies on content order: the first child is the track, the last is
                            // the handle.
                            val thumb = measurables.first().measure(constraints)
                            val handle =
                                measurables.last().measure(
                                    when (orientation) {
                                        // The handle's length is capped at the animated length,
                                        // truncated to whole pixels; its cross-axis keeps the
                                        // incoming constraints.
                                        Orientation.Vertical -> constraints.copy(maxHeight = scrollHandleLengthState.value.toInt())
                                        Orientation.Horizontal -> constraints.copy(maxWidth = scrollHandleLengthState.value.toInt())
                                    },
                                )
                            // The layout takes the larger of the two children on each axis, so a
                            // handle wider than the track is not clipped.
                            val width = maxOf(thumb.width, handle.width)
                            val height = maxOf(thumb.height, handle.height)

                            return layout(width, height) {
                                // Place the thumb in the center
                                thumb.place(x = center(width, thumb.width), y = center(height, thumb.height))

                                when (orientation) {
                                    Orientation.Vertical -> {
                                        // The upper bound is raised to at least handlePadding so
                                        // coerceIn never gets max < min (which throws) when the
                                        // handle plus padding is longer than the track.
                                        val handleVerticalPos =
                                            scrollOffsetState.value.toInt().coerceIn(
                                                handlePadding,
                                                (thumb.height - (handle.height + handlePadding)).coerceAtLeast(handlePadding),
                                            )
                                        handle.place(IntOffset(x = center(width, handle.width), y = handleVerticalPos))
                                    }
                                    Orientation.Horizontal -> {
                                        val handleStartPos =
                                            scrollOffsetState.value.toInt().coerceIn(
                                                handlePadding,
                                                (thumb.width - (handle.width + handlePadding)).coerceAtLeast(handlePadding),
                                            )
                                        handle.place(IntOffset(x = handleStartPos, y = center(height, handle.height)))
                                    }
                                }
                            }
                        }
                    }
                },
        )
    }
}

/**
 * Utility function to calculate the center position in a given bound.
 *
 * @param bound The total size of the bounds.
 * @param placeable The size of the element to be placed.
 * @return The calculated center position.
 */
fun center(bound: Int, placeable: Int) = (bound - placeable) / 2

/**
 * Length of the range; for example, 2f..5f gives 3f.
 */
private fun ClosedFloatingPointRange<Float>.size() = endInclusive - start

// ***********************************************************************************************
// PREVIEW
// ***********************************************************************************************
@Preview
@Composable
fun ScrollProgressIndicatorPreview(
    @PreviewParameter(provider = PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = scope.preview {
    ScrollProgressIndicator(listState = rememberLazyListState())
}
