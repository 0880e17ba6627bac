/*
 * Wraps the Material 3 slider so that an Appearance's thumb and track colors replace the defaults,
 * and passes value, range, steps and the enabled flag through unchanged. The slider keeps no state
 * of its own: the caller holds the value and must write it back in onValueChange, or the thumb
 * will not move. The previews show the secondary and primary appearances, each both draggable and
 * disabled.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

@Composable
@Suppress("DuplicatedCode")
fun AcroSlider(
    value: Float,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    appearance: AcroSliderDefaults.Appearance = AcroSliderDefaults.secondary(),
    steps: Int = 0,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    onValueChange: (Float) -> Unit,
) {
    // Starting from the default colors and copying means only these three colors change, so the
    // disabled and tick colors stay at the Material defaults.
    val sliderColors = SliderDefaults.colors().copy(
        thumbColor = appearance.thumbColor,
        activeTrackColor = appearance.activeTrackColor,
        inactiveTrackColor = appearance.inactiveTrackColor,
    )

    // steps counts the stops between the ends, so 0 means continuous. For example, steps = 4 on
    // 0f..1f snaps to 0, 0.2, 0.4, 0.6, 0.8 and 1.
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        valueRange = valueRange,
        steps = steps,
        colors = sliderColors
    )
}

@Composable
fun AcroSliderPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // Remembered state that the callback updates, so dragging recomposes with the new value
    // instead of snapping back to 0.5.
    var value by remember { mutableFloatStateOf(0.5f) }
    
    AcroSlider(
        value = value,
        onValueChange = { value = it },
        appearance = AcroSliderDefaults.secondary(),
        modifier = Modifier.fillMaxSize().padding(16.dp)
    )
}

@Composable
fun AcroSliderDisabledPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // A fixed value and a no-op callback are enough here, since the disabled slider takes no
    // input.
    AcroSlider(
        value = 0.5f,
        onValueChange = { },
        enabled = false,
        appearance = AcroSliderDefaults.secondary(),
        modifier = Modifier.fillMaxSize().padding(16.dp)
    )
}

@Composable
fun AcroSliderPrimaryPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // Same wiring as the secondary preview, starting at 0.3 to show the primary colors with a
    // shorter active track.
    var value by remember { mutableFloatStateOf(0.3f) }
    
    AcroSlider(
        value = value,
        onValueChange = { value = it },
        appearance = AcroSliderDefaults.primary(),
        modifier = Modifier.fillMaxSize().padding(16.dp)
    )
}

@Composable
fun AcroSliderPrimaryDisabledPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    AcroSlider(
        value = 0.7f,
        onValueChange = { },
        enabled = false,
        appearance = AcroSliderDefaults.primary(),
        modifier = Modifier.fillMaxSize().padding(16.dp)
    )
}
