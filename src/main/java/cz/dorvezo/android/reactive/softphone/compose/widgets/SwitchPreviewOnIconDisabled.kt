/*
 * Renders a design-time preview of a checked, disabled AcroSwitch that carries the ic_lock
 * drawable; the empty trailing lambda does nothing.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.ui.R

@Preview
@Composable
private fun SwitchPreviewOnIconDisabled() {
    AcroSwitch(
        checked = true,
        enabled = false,
        icon = R.drawable.ic_lock
    ) { }
}
