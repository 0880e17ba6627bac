/*
 * Draws a floating action button whose only content is a text label. The caller's modifier is
 * extended with bottom spacing, and the label is coloured from the same appearance that is handed
 * to AcroFloatingActionButton, so label and button always use one appearance. Two previews show
 * the secondary and surface appearances in light and dark setups.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

@Composable
fun TextFloatingActionButton(
    title: String,
    modifier: Modifier = Modifier,
    appearance: AcroFloatingActionButtonTheme.Appearance = AcroFloatingActionButtonTheme.surface(),
    onClick: () -> Unit,
) {
    // The bottom padding is appended after the caller's modifier, so every use gets 16.dp of extra
    // space below, on top of any padding the caller already set.
    AcroFloatingActionButton(
        modifier = modifier.padding(bottom = 16.dp),
        appearance = appearance,
        onClick = onClick,
    ) {
        // The label uses appearance.contentColor instead of a theme default, so a custom
        // appearance also recolours the text.
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 20.dp),
            color = appearance.contentColor,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

@Preview
@Composable
fun TextFloatingActionButtonSecondaryPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // The preview's onClick is a no-op.
    TextFloatingActionButton(
        title = "Floating actions",
        appearance = AcroFloatingActionButtonTheme.secondary(),
        onClick = {},
    )
}

@Preview
@Composable
fun TextFloatingActionButtonSurfacePreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    TextFloatingActionButton(
        title = "Floating actions",
        appearance = AcroFloatingActionButtonTheme.surface(),
        onClick = {},
    )
}
