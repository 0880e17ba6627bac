package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun SliderPreviewPrimaryEnabled() {
    val primarySliderAppearance = AcroSliderDefaults.primary()

    // Counterpart of SliderPreviewPrimaryDisabled with enabled omitted, so its default applies.
    AcroSlider(
        value = .2f,
        appearance = primarySliderAppearance
    ) {}
}
