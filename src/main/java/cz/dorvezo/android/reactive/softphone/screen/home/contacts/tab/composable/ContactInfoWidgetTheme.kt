/*
 * Bundles the title and subtitle text styles and colors, plus the nested avatar and BLF indicator
 * appearances, into one value for the contact info widget. It reads them from the current
 * MaterialTheme typography and AcroTheme colors, so appearance() must be called during
 * composition.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorTheme

object ContactInfoWidgetTheme {

    data class Appearance(
        val titleStyle: TextStyle,
        val titleColor: Color,
        val subtitleStyle: TextStyle,
        val subtitleColor: Color,
        val avatarAppearance: AvatarIconTheme.Appearance,
        val blfAppearance: BlfIndicatorTheme.Appearance,
    )

    /**
     * Arguments are positional, so their order must match the Appearance constructor: title style
     * and color, then subtitle style and color, then the avatar and BLF appearances.
     */
    @Composable
    fun appearance() = Appearance(
        MaterialTheme.typography.titleMedium,
        AcroTheme.colors.onSurface,
        MaterialTheme.typography.bodySmall,
        AcroTheme.colors.onBackground,
        AvatarIconTheme.appearance(),
        BlfIndicatorTheme.appearance()
    )

}
