/*
 * Renders a design-time preview of an unchecked AcroSwitch that carries the ic_lock drawable, with
 * enabled left to its default.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.ui.R

@Preview
@Composable
private fun SwitchPreviewOffIcon() {
    AcroSwitch(
        checked = false,
        icon = R.drawable.ic_lock
    ) { }
}
