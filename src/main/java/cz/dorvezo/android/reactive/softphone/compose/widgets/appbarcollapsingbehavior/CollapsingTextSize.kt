/*
 * Interpolates a text size between the collapsed and expanded sizes by the collapse ratio, and
 * exposes it through a State that is kept and overwritten on each recomposition.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior

import android.animation.FloatEvaluator
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

class CollapsingTextSize(
    override val expanded: TextUnit,
    override val collapsed: TextUnit,
) : FloatEvaluator(), CollapsingBehavior.CollapsingTransition<TextUnit, TextUnit> {

    @Composable
    override fun behaveAsState(
        ratio: Float,
        boxScope: BoxWithConstraintsScope,
    ): State<TextUnit> {
        val evaluatedAlpha =
            remember(this, ratio) { evaluate(ratio, collapsed.value, expanded.value) }
        // Only the raw numbers of both TextUnits are blended, and the result is always in sp; for
        // example, 14.sp collapsed, 22.sp expanded and ratio 0.5 give 18.sp.
        val textUnit = evaluatedAlpha.sp
        val state = remember(this) { mutableStateOf(textUnit) }
        state.value = textUnit
        return state
    }
}
