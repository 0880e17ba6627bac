/*
 * Renders a pill-shaped Material 3 button that takes its colors from an appearance object and
 * swaps its content to a progress indicator plus an alternative label while loading.
 * RoundCornersFilledButton passes click handling and enabled state straight to the underlying
 * Button, so loading changes only what is drawn, not whether clicks are accepted. Five private
 * previews cover the enabled, disabled, loading and secondary cases, each rendered through the
 * shared light/dark preview setup. BUTTON_HEIGHT fixes the height on every call.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.progress.LoadingIndicator

/**
 * Pill-shaped filled button. While [loading] is set, a progress indicator is shown
 * next to [loadingText] instead of [text].
 */
@Composable
fun RoundCornersFilledButton(
    text: String,
    modifier: Modifier = Modifier,
    appearance: RoundCornersFilledButtonDefaults.Appearance = RoundCornersFilledButtonDefaults.appearance(),
    loadingText: String = stringResource(android.R.string.cancel),
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: () -> Unit,
) {
    // Starts from the Material default colors and overrides only the container and content colors
    // for the enabled and disabled states, so any other color fields keep their defaults. The
    // fixed height is chained after the caller's modifier, so callers still control width and
    // padding, as fillMaxWidth does in the previews.
    Button(
        onClick = onClick,
        modifier = modifier.height(BUTTON_HEIGHT),
        enabled = enabled,
        shape = CircleShape,
        colors =
            ButtonDefaults.buttonColors()
                .copy(
                    containerColor = appearance.containerColor,
                    contentColor = appearance.contentColor,
                    disabledContainerColor = appearance.disabledContainerColor,
                    disabledContentColor = appearance.disabledContentColor,
                ),
    ) {
        // Vertical centering keeps the 20 dp indicator aligned with the label inside the 40 dp
        // button.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Loading neither disables the button nor blocks onClick. With the default
            // loadingText, the label shows the platform cancel string, so a tap while loading
            // still reaches onClick.
            if (loading) {
                LoadingIndicator(height = 20.dp)
                Spacer(Modifier.width(8.dp))
            }
            // The color depends only on enabled and matches the pair given to the button colors.
            // When the button is both loading and disabled, the loading label is drawn in the
            // disabled content color.
            Text(
                text = if (loading) loadingText else text,
                color = if (enabled) appearance.contentColor else appearance.disabledContentColor,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

@Composable
private fun RoundCornersFilledButtonPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) = preview(setup) {
    RoundCornersFilledButton(
        text = "Button",
        onClick = {},
        enabled = true,
        loading = false,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun RoundCornersFilledButtonLoadingPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) = preview(setup) {
    RoundCornersFilledButton(
        text = "Button",
        onClick = {},
        enabled = true,
        loading = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun RoundCornersFilledButtonDisabledPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) = preview(setup) {
    RoundCornersFilledButton(
        text = "Button",
        onClick = {},
        enabled = false,
        loading = false,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Shows that loading and disabled combine: the indicator and loading label both appear, drawn in
 * the disabled colors.
 */
@Composable
private fun RoundCornersFilledButtonLoadingDisabledPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) = preview(setup) {
    RoundCornersFilledButton(
        text = "Button",
        onClick = {},
        enabled = false,
        loading = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * This is the only preview that uses a non-default appearance, taken from
 * RoundCornersFilledButtonDefaults.secondary().
 */
@Composable
private fun RoundCornersFilledButtonSecondaryPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) = preview(setup) {
    RoundCornersFilledButton(
        text = "Button",
        appearance = RoundCornersFilledButtonDefaults.secondary(),
        onClick = {},
        enabled = true,
        loading = false,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Declared as a public top-level value, so other code can read the same height the button applies.
 */
val BUTTON_HEIGHT = 40.dp
