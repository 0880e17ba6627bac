/*
 * Supplies the avatar chip's default dimensions and a theme-based default look, where appearance()
 * reads the current AcroTheme colors and MaterialTheme typography each time it is called.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconTheme

object AvatarChipDefaults {
    /**
     * Keeps an unselected and a selected color for both container and content, plus a nested
     * avatar appearance.
     */
    data class Appearance (
        val containerColor: Color,
        val selectedContainerColor: Color,
        val contentColor: Color,
        val selectedContentColor: Color,
        val labelStyle: TextStyle,
        val avatarAppearance: AvatarIconTheme.Appearance
    )

    /**
     * AVATAR_SIZE 32 plus twice AVATAR_PADDING 4 equals this 40 dp height.
     */
    internal val HEIGHT = 40.dp
    internal val AVATAR_SIZE = 32.dp
    internal val REMOVE_ICON_SIZE = 20.dp
    internal val AVATAR_PADDING = 4.dp
    internal val LABEL_SPACING = 8.dp
    internal val END_PADDING = 12.dp

    /**
     * Must run inside a composable because it reads theme values; both content colors resolve to
     * onSurface, so only the container color differs between the two states.
     */
    @Composable
    fun appearance () = Appearance(
        containerColor = AcroTheme.colors.onBackground,
        selectedContainerColor = AcroTheme.colors.primaryContainer,
        contentColor = AcroTheme.colors.onSurface,
        selectedContentColor = AcroTheme.colors.onSurface,
        labelStyle = MaterialTheme.typography.titleMedium,
        avatarAppearance = AvatarIconTheme.appearance()
    )


}
