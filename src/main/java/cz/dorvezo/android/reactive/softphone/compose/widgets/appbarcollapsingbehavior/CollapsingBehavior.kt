package cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior

import android.util.Range
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.core.util.toRange

/**
 * Defines how an [I] can be transformed into an [O] in a composition based on
 * the factor [Float] in [0.0, 1.0] where 0.0 represents collapsed state and 1.0 represent
 * expanded state.
 */
interface CollapsingBehavior<I, O> {
    /**
     * @return [O] as a [State]. This should be memoized according to [ratio]
     * because it shall produce as little recompositions as possible.
     */
    @Composable
    fun behaveAsState(
        ratio: Float,
        boxScope: BoxWithConstraintsScope,
    ): State<O>

    /**
     * Defines that [I] has a transition to [collapsed] state
     * and to [expanded] state to complete the contract of [behaveAsState].
     */
    interface CollapsingTransition<I, O> : CollapsingBehavior<I, O> {
        // Value produced at ratio 1f.
        val expanded: I
        // Value produced at ratio 0f.
        val collapsed: I
    }

    companion object {
        /**
         * Behaves like [this] with the ratio remapped from [ratioRange] to 0f..1f when the
         * ratio is in the [ratioRange], otherwise
         * behaves like [this] at 0f when ratio <= [ratioRange].lower and
         * behaves like [this] at 1f when ratio >= [ratioRange].upper.
         *
         * @return the [CollapsingBehavior] equivalent to [this] for the range [ratioRange].
         *
         * E.g. for 0.5f..1.0f [this] gets 0f while ratio <= 0.5f and
         *  a ratio remapped linearly from 0.5f..1.0f to 0f..1f above it.
         */
        fun <I : Any, O : Any> CollapsingBehavior<I, O>.forRatioRange(ratioRange: ClosedRange<Float>): CollapsingBehavior<I, O> {
            // android.util.Range rejects a lower bound greater than the upper one, so an inverted
            // range fails here rather than when it is used.
            return RangedBehavior(
                behavior = this,
                ratioRange = ratioRange.toRange()
            )
        }

        /**
         * Same as the extension form, with the behavior passed as the first argument.
         */
        @JvmName("forRatioRangeOf")
        fun <I : Any, O : Any> forRatioRange(behavior: CollapsingBehavior<I, O>, ratioRange: ClosedRange<Float>): CollapsingBehavior<I, O> =
            behavior.forRatioRange(ratioRange)
    }

    /**
     * A [CollapsingBehavior] that's only percentage-based in the range [ratioRange]
     * and constant the rest
     */
    private class RangedBehavior<I : Any, O : Any>(
        val behavior: CollapsingBehavior<I, O>,
        val ratioRange: Range<Float> = (0f..1f).toRange()
    ) : CollapsingBehavior<I, O> {

        @Composable
        override fun behaveAsState(ratio: Float, boxScope: BoxWithConstraintsScope): State<O> {
            // The ratio is remapped linearly as
            // (ratio - lower) / (upper - lower). E.g. range 0.5..1.0 and ratio 0.75
            // give 0.25 / 0.5 = 0.5.
            val rapedRatio = when {
                // The upper bound is checked first. When lower == upper, every ratio matches one
                // of these two branches, so the division below never gets a zero denominator.
                ratio >= ratioRange.upper -> 1f
                ratio <= ratioRange.lower -> 0f
                else -> {
                    val upper = ratioRange.upper
                    val lower = ratioRange.lower
                    val top = ratio - lower
                    val bottom = upper - lower
                    top / bottom
                }
            }
            return behavior.behaveAsState(rapedRatio, boxScope)
        }
    }
}
