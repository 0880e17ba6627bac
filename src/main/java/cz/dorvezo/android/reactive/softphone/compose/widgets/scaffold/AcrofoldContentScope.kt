/*
 * Gives Acrofold content helpers for applying the Scaffold inner padding selectively. These
 * extensions are usable only where the scope is the receiver, inside the content lambda. The side
 * selectors resolve start and end through layoutDirection, and plus adds paddings side by side. A
 * caller can therefore, for example, apply innerPadding.vertical() and consume it as window
 * insets.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection

sealed interface AcrofoldContentScope {
    val innerPadding: PaddingValues
    val layoutDirection: LayoutDirection

    /**
     * Applies the inner padding transformed by [paddingScope] and consumes it as window insets.
     * Use this if you are adding padding to any specific composable(s) within the [Acrofold] content.
     */
    fun Modifier.consumeWindowInsetsPadding(
        paddingScope: PaddingValues.() -> PaddingValues = { this },
    ): Modifier {
        // Consuming the padding as insets tells inset-aware modifiers further down that this space
        // is already applied, so they do not add it again.
        val padding = paddingScope.invoke(innerPadding)
        return this
            .consumeWindowInsets(padding)
            .padding(padding)
    }

    operator fun PaddingValues.plus(other: PaddingValues): PaddingValues {
        // Each side is resolved to an absolute value before adding, because start and end depend
        // on direction. For example, start 8.dp plus start 4.dp gives start 12.dp.
        return PaddingValues(
            start = this.calculateStartPadding(layoutDirection)
                + other.calculateStartPadding(layoutDirection),
            top = this.calculateTopPadding() + other.calculateTopPadding(),
            end = this.calculateEndPadding(layoutDirection)
                + other.calculateEndPadding(layoutDirection),
            bottom = this.calculateBottomPadding() + other.calculateBottomPadding(),
        )
    }

    /**
     * For example, top 64.dp and bottom 80.dp with start 16.dp give top 64.dp, bottom 80.dp and
     * zero sides.
     */
    fun PaddingValues.vertical(): PaddingValues =
        top() + bottom()

    fun PaddingValues.horizontal(): PaddingValues =
        start() + end()

    /**
     * Each selector keeps one side and sets the other three to zero.
     */
    fun PaddingValues.start(): PaddingValues =
        PaddingValues(start = this.calculateStartPadding(layoutDirection))

    fun PaddingValues.top(): PaddingValues =
        PaddingValues(top = this.calculateTopPadding())

    fun PaddingValues.end(): PaddingValues =
        PaddingValues(end = this.calculateEndPadding(layoutDirection))

    fun PaddingValues.bottom(): PaddingValues =
        PaddingValues(bottom = this.calculateBottomPadding())
}
