/*
 * Renders a design-time preview of a disabled AcroSlider at 0.2, styled with the appearance
 * returned by AcroSliderDefaults.primary(); the empty trailing lambda does nothing.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun SliderPreviewPrimaryDisabled() {
    val primarySliderAppearance = AcroSliderDefaults.primary()

    AcroSlider(
        value = .2f,
        appearance = primarySliderAppearance,
        enabled = false
    ) {}
}
