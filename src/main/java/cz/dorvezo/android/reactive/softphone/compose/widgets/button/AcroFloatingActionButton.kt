/*
 * Wraps the Material 3 floating action button so callers pass one Appearance bundle instead of
 * separate styling arguments. Its shape, container colour, content colour and elevation are
 * forwarded unchanged, as are the click handler, modifier, interaction source and content slot.
 * The two preview composables draw the button with each theme preset, once per setup from the
 * PreviewLightDark provider.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.icon.AcroIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.icon.AcroIcons

@Composable
fun AcroFloatingActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    appearance: AcroFloatingActionButtonTheme.Appearance = AcroFloatingActionButtonTheme.surface(),
    source: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        shape = appearance.shape,
        containerColor = appearance.containerColor,
        contentColor = appearance.contentColor,
        elevation = appearance.elevation,
        interactionSource = source,
        content = content,
    )
}

@Composable
fun AcroFloatingActionButtonSurfacePreview(@PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit) {
    setup.preview {
        AcroFloatingActionButton(
            appearance = AcroFloatingActionButtonTheme.surface(),
            onClick = {},
        ) {
            // The Delete icon is only sample content; any composable can fill the slot.
            AcroIcon(imageVector = AcroIcons.Delete)
        }
    }
}

@Composable
fun AcroFloatingActionButtonSecondaryPreview(@PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit) {
    setup.preview {
        AcroFloatingActionButton(
            appearance = AcroFloatingActionButtonTheme.secondary(),
            onClick = {},
        ) {
            AcroIcon(imageVector = AcroIcons.Delete)
        }
    }
}
