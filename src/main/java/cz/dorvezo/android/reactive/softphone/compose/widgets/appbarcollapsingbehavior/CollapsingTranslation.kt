package cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior

import android.animation.FloatEvaluator
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

/**
 * Translates a Composable between two biases, scaled by
 * [BoxWithConstraintsScope.maxWidth] and [BoxWithConstraintsScope.maxHeight].
 */
class CollapsingTranslation(
    override val expanded: Float = 0f,
    override val collapsed: Float = 0f,
) : CollapsingBehavior.CollapsingTransition<Float, CollapsingTranslation.Bias>, FloatEvaluator() {
    /**
     * Fraction 0 gives the collapsed bias and 1 the expanded one, e.g. collapsed 0, expanded 1,
     * fraction 0.25 gives 0.25, so a 200dp maxWidth becomes a 50dp horizontal offset.
     */
    @Composable
    override fun behaveAsState(
        fraction: Float,
        boxScope: BoxWithConstraintsScope
    ): State<Bias> {
        // Recomputed only when this instance, the fraction or the box constraints change.
        val animatable: Bias = remember(this, fraction, boxScope.maxWidth, boxScope.maxHeight) {
            evaluate(fraction, collapsed, expanded).let { value: Float ->
                Bias(
                    value = value,
                    absoluteHorizontal = boxScope.maxWidth * value,
                    absoluteVertical = boxScope.maxHeight * value
                )
            }
        }
        // One State is kept per instance and its value is overwritten each composition, so readers
        // keep observing the same object.
        return remember(this) { mutableStateOf(animatable) }
            .also { it.value = animatable }
    }

    /**
     * Bias value together with its absolute offsets derived from
     * [BoxWithConstraintsScope.maxWidth] and [BoxWithConstraintsScope.maxHeight].
     */
    data class Bias(
        val value: Float,
        val absoluteHorizontal: Dp,
        val absoluteVertical: Dp,
    )
}
