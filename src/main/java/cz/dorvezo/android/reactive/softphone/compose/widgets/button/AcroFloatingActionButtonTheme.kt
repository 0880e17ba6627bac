/*
 * Builds the Appearance presets for AcroFloatingActionButton. Both public presets start from one
 * private base, which takes shape and elevation from the Material defaults. Each preset then
 * overrides only the container colour through copy. The content colour is fixed in the base from
 * the secondary container and is kept by both presets.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.FloatingActionButtonElevation
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object AcroFloatingActionButtonTheme {

    @Composable
    fun secondary(): Appearance {
        // The copy sets the colour the base already uses, so this preset equals the base
        // appearance.
        return appearance().copy(
            containerColor = AcroTheme.colors.secondaryContainer,
        )
    }

    @Composable
    fun surface(): Appearance {
        return appearance().copy(
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }

    @Composable
    private fun appearance(): Appearance {
        // This colour is read once and used both as the container and as the input to
        // contentColorFor, so the two stay paired in the base.
        val containerColor = AcroTheme.colors.secondaryContainer
        return Appearance(
            shape = FloatingActionButtonDefaults.shape,
            containerColor = containerColor,
            contentColor = contentColorFor(containerColor),
            elevation = FloatingActionButtonDefaults.elevation(),

            )
    }

    data class Appearance(
        val shape: Shape,

        val containerColor: Color,
        val contentColor: Color,
        val elevation: FloatingActionButtonElevation,
    )
}
