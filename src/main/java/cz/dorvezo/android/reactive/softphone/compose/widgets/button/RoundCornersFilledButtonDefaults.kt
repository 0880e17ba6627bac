/*
 * Builds two color sets for a filled, round-cornered button, a primary one and a secondary one,
 * reading theme values, so both functions must run inside composition.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object RoundCornersFilledButtonDefaults {

    data class Appearance(
        val containerColor: Color,
        val contentColor: Color,
        val disabledContentColor: Color,
        val disabledContainerColor: Color,
    )

    /**
     * Disabled colors copy the enabled ones with alpha set to 0.5f, so a container at full alpha
     * 1.0 shows at 0.5 when disabled.
     */
    @Composable
    fun appearance() = Appearance(
        containerColor = AcroTheme.colors.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimary,
        disabledContainerColor = AcroTheme.colors.primaryContainer.copy(alpha = 0.5f),
        disabledContentColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.5f)
    )

    /**
     * The container color comes from AcroTheme's onSecondary while the content color comes from
     * MaterialTheme's onSecondary.
     */
    @Composable
    fun secondary() = Appearance(
        containerColor = AcroTheme.colors.onSecondary,
        contentColor = MaterialTheme.colorScheme.onSecondary,
        disabledContainerColor = AcroTheme.colors.onSecondary.copy(alpha = 0.5f),
        disabledContentColor = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.5f)
    )
}
