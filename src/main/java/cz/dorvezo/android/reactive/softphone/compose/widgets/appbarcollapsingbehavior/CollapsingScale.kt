/*
 * Maps the collapse ratio linearly to a scale factor between collapsed and expanded, and returns
 * it through a State remembered once per behavior.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior

import android.animation.FloatEvaluator
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

data class CollapsingScale(
    override val expanded: Float = 1f,
    override val collapsed: Float = 0f,
) : FloatEvaluator(), CollapsingBehavior.CollapsingTransition<Float, Float> {
    @Composable
    override fun behaveAsState(
        ratio: Float,
        boxScope: BoxWithConstraintsScope,
    ): State<Float> {
        val evaluatedAlpha =
            remember(this, ratio) { evaluate(ratio, collapsed, expanded) }
        // Because this is a data class, instances with equal expanded and collapsed values count
        // as the same key, so a new but equal instance keeps the existing State.
        val state = remember(this) { mutableStateOf(evaluatedAlpha) }
        state.value = evaluatedAlpha
        return state
    }
}
