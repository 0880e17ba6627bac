/*
 * Renders a design-time preview of a checked, disabled AcroSwitch, with the icon argument left to
 * its default.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun SwitchPreviewOnDefaultDisabled() {
    AcroSwitch(
        checked = true,
        enabled = false
    ) { }
}
