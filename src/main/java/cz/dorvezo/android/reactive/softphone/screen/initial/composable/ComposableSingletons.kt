/*
 * Holds prebuilt composable lambdas: the initial selector with two click callbacks that do
 * nothing, and two headline-styled text labels.
 */
package cz.dorvezo.android.reactive.softphone.screen.initial.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletons{
/** Selector content with no-op click handlers. */
internal val selectorContent: @Composable () -> Unit = {
    InitialSelectorContent(
        {},
        {},
    )
}

/**
 * The RowScope receiver lets this lambda fill a row content slot, such as a button's content.
 */
internal val faceliftButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Facelift",
        style = MaterialTheme.typography.headlineMedium,
    )
}

internal val legacyButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Legacy",
        style = MaterialTheme.typography.headlineMedium,
    )
}

}
