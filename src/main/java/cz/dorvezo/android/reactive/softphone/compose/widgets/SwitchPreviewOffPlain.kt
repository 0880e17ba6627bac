/*
 * Renders a design-time preview of an unchecked AcroSwitch, leaving icon and enabled to their
 * defaults.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun SwitchPreviewOffPlain() {
    AcroSwitch(
        checked = false,
    ) { }
}
