@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingBehavior

/**
 * Material 3 [TopAppBar] that supports two height modes like a large [TopAppBar]. The app bar collapses
 * between [expandedHeight] and [pinnedHeight].
 * The [CollapsingScope] receiver scope in the content blocks is used to position parts of the composition
 * correctly in the app bar. The [CollapsingScope.ratio] property represents the ratio between collapsed and expanded mode.
 * It is 1.0 when the app bar is fully expanded and can be used for fade-out and fade-in animations in the user-defined content.
 *
 * This top app bar reacts to the height offset of the current [scrollBehavior].
 *
 * @param scrollBehavior The [TopAppBarScrollBehavior] which holds various offset values that will be
 * applied by this top app bar to control its scrolling behavior
 * @param title The main title content of the top app bar.
 * @param navigationIcon A composable function to display a navigation icon at the start of the
 * app bar.
 * @param actions A composable function to display additional actions at the end of the app bar.
 * @param pinnedHeight The height of the app bar when in its collapsed mode.
 * @param expandedHeight The height of the app bar when in its expanded mode.
 * @param windowInsets A window insets that app bar will respect. Default value is [TopAppBarDefaults.windowInsets]
 * @param toolbarColors [TopAppBarColors] that will be used to resolve the colors used for this top app bar
 * in different states. See [AcroAppBarDefaults.topAppBarColors].
 * @param collapseParallaxMultiplier The parallax value for the [collapsingContent] when collapsing to its pinned size.
 * @param modifier [Modifier] applied to the app bar surface.
 * @param collapsingContent The content that will be pushed out of the app bar when content is being scrolled.
 */
@Composable
public fun LargeCollapsingAppBar(
    scrollBehavior: TopAppBarScrollBehavior,
    title: @Composable CollapsingScope.() -> Unit = {},
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    pinnedHeight: Dp = 64.dp,
    expandedHeight: Dp = 240.dp,
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    toolbarColors: TopAppBarColors = AcroAppBarDefaults.topAppBarColors(),
    collapseParallaxMultiplier: Float = 1f,
    modifier: Modifier = Modifier,
    collapsingContent: @Composable CollapsingScope.() -> Unit
) {
    // The caller's modifier is chained after these, so it works inside the inset-padded, clipped
    // box whose height is capped at expandedHeight. Content pushed upward while collapsing is
    // clipped rather than drawn over neighbouring UI.
    Surface(
        modifier = Modifier
            .windowInsetsPadding(windowInsets)
            .clipToBounds()
            .heightIn(max = expandedHeight)
            .then(modifier),
        content = {
            BoxWithConstraints(
                content = {
                    val scrollState = scrollBehavior.state
                    val density = LocalDensity.current
                    val expandedHeightPx = with(density) { expandedHeight.toPx() }
                    val pinnedHeightPx = with(density) { pinnedHeight.toPx() }
                    val appBarDragHeight = pinnedHeightPx - expandedHeightPx
                    SideEffect {
                        // heightOffsetLimit is negative: the distance the bar may shrink, e.g.
                        // 64dp - 240dp = -176dp, so scrolling stops collapsing at pinnedHeight.
                        // The check avoids writing the same value back to scroll state after every
                        // recomposition.
                        if (scrollState.heightOffsetLimit != appBarDragHeight) {
                            scrollState.heightOffsetLimit = appBarDragHeight
                        }
                    }

                    val ratio = remember(expandedHeightPx, scrollState.heightOffset) {
                        // Keyed on heightOffset, so the ratio and the policy and scope built from
                        // it are recreated on every scroll change.
                        evaluateCollapsingRatio(expandedHeightPx, scrollState.heightOffset)
                    }
                    val policy =
                        remember(collapseParallaxMultiplier, ratio) { ParallaxMeasurePolicy(collapseParallaxMultiplier, ratio) }
                    val scope = remember(this, ratio) { CollapsingScopeImpl(this, ratio) }
                    Layout(
                        measurePolicy = policy,
                        content = {
                            scope.collapsingContent()
                        }
                    )

                    TopAppBar(
                        title = { scope.title() },
                        navigationIcon = navigationIcon,
                        actions = actions,
                        windowInsets = windowInsets,
                        colors = toolbarColors,
                    )
                }
            )
        }
    )
}

@Composable
fun <I, O> CollapsingScope.rememberCollapsingBehavior(vararg keys: Any?, behaviorFactory: () -> CollapsingBehavior<I, O>): State<O> {
    // The factory runs once per distinct set of keys. A changed key replaces the behavior and
    // drops whatever state the previous one held.
    val behavior = remember(keys = keys) { behaviorFactory() }
    return behavior.behaveAsState(this.ratio, this)
}

@Composable
fun CollapsingToolbarTransitionPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {

}

@Composable
fun CollapsingToolbarStagesPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {

}

// 1.0 when fully expanded, shrinking as the height offset becomes more negative.
private fun evaluateCollapsingRatio(expandedHeightPx: Float, offset: Float): Float {
    // Example with the defaults: fully collapsed, the offset is -176dp, giving (240 - 176) / 240 ≈
    // 0.27. The ratio therefore bottoms out at pinnedHeight / expandedHeight, not 0. An
    // expandedHeight of zero divides by zero and yields NaN or Infinity.
    return ((expandedHeightPx + offset) / expandedHeightPx)
}
