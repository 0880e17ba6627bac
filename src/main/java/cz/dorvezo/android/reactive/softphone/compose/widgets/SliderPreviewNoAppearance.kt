/*
 * Renders a design-time preview of a disabled AcroSlider at 0.2, passing no appearance so its
 * default applies.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun SliderPreviewNoAppearance() {
    AcroSlider(
        value = .2f,
        enabled = false
    ) {}
}
