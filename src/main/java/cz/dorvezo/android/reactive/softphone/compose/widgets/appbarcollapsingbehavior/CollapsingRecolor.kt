/*
 * Blends between two colors as the collapse ratio moves from 0 to 1. It resolves both end colors
 * during composition and exposes the blend through one State that is updated in place.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.google.android.material.animation.ArgbEvaluatorCompat
import cz.dorvezo.android.reactive.softphone.compat.ColorCompat

class CollapsingRecolor(
    override val expanded: ColorCompat,
    override val collapsed: ColorCompat,
) : ArgbEvaluatorCompat(), CollapsingBehavior.CollapsingTransition<ColorCompat, Color> {
    @Composable
    override fun behaveAsState(ratio: Float, boxScope: BoxWithConstraintsScope): State<Color> {
        val collapsedColor = collapsed.rememberColor()
        val expandedColor = expanded.rememberColor()
        // The key includes both resolved colors, so a change to either end recomputes the blend
        // even at the same ratio; ratio 0 yields the collapsed color and 1 the expanded one.
        val argbColor = remember(this, ratio, collapsedColor, expandedColor) {
            evaluate(ratio, collapsedColor.toArgb(), expandedColor.toArgb())
        }
        val color = Color(argbColor)
        val state = remember(this) { mutableStateOf(color) }
        state.value = color
        return state
    }
}
