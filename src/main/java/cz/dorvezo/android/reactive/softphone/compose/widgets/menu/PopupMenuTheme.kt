/*
 * Builds the popup menu's look from current themes: background color from AcroTheme, medium shape
 * and bodyLarge text from MaterialTheme.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.menu

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object PopupMenuTheme {

    data class Appearance(
        val containerColor: Color,
        val shape: Shape,
        val textStyle: TextStyle
    )

    /**
     * Composable because it reads theme values, so it must run inside a composition and reflects
     * the theme in effect there.
     */
    @Composable
    fun appearance(): Appearance {
        return Appearance(
            containerColor = AcroTheme.colors.background,
            shape = MaterialTheme.shapes.medium,
            textStyle = MaterialTheme.typography.bodyLarge
        )
    }

}
