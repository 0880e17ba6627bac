/*
 * Renders a design-time preview of an AcroSlider at 0.2, leaving appearance and enabled to their
 * defaults.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun SliderPreviewPlain() {
    AcroSlider(
        value = .2f
    ) {}
}
