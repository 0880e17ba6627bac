/*
 * Turns a collapse ratio into an alpha by linear interpolation, with collapsed at 0 and expanded
 * at 1, and hands it out through one State kept across recompositions.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior

import android.animation.FloatEvaluator
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

class CollapsingFade(
    override val expanded: Float = 1f,
    override val collapsed: Float = 0f,
) : FloatEvaluator(), CollapsingBehavior.CollapsingTransition<Float, Float> {

    @Composable
    override fun behaveAsState(
        ratio: Float,
        boxScope: BoxWithConstraintsScope,
    ): State<Float> {
        // With the defaults, ratio 0.3 gives 0 + 0.3 × (1 − 0) = 0.3, so the alpha equals the
        // ratio.
        val evaluatedAlpha =
            remember(this, ratio) { evaluate(ratio, collapsed, expanded) }
        val state = remember(this) { mutableStateOf(evaluatedAlpha) }
        state.value = evaluatedAlpha
        return state
    }
}
