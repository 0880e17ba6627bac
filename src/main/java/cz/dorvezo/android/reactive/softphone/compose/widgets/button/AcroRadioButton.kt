/*
 * Wraps the Material 3 RadioButton so callers pass a checked flag and an appearance object instead
 * of raw colors, and adds a light/dark preview whose button flips state on each click.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

/**
 * The caller owns the checked state; with onClick left null the button gets no click handler, so
 * tapping it never changes the selection.
 */
@Composable
public fun AcroRadioButton(
    checked: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    appearance: AcroRadioButtonDefaults.Appearance = AcroRadioButtonDefaults.defaults(),
    onClick: (() -> Unit)? = null
) {
    RadioButton(
        selected = checked,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = appearance.toColors()
    )
}

@Preview
@Composable
private fun AcroRadioButtonPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {
    // Holding the flag in remember keeps it across recompositions, so each click toggles false to
    // true to false and one preview shows both states.
    var checked by remember { mutableStateOf(false) }

    AcroRadioButton(
        checked = checked,
        onClick = { checked = !checked }
    )
}
