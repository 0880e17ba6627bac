/*
 * Supplies Acrofold's default colors from the current AcroTheme, so each call reads the theme in
 * effect where it is composed.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold

import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object AcroFoldDefaults {
    data class Appearance(
        val containerColor: Color,
        val contentColor: Color,
    )

    @Composable
    fun appearance(): Appearance {
        val container = AcroTheme.colors.surface
        /**
         * contentColorFor looks this color up in MaterialTheme's color scheme and falls back to
         * the current LocalContentColor when no entry matches.
         */
        return Appearance(container, contentColorFor(container))
    }
}
