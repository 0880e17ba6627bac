/*
 * Renders the confirmation card in the tooling preview with no-op callbacks.
 */
package cz.dorvezo.cloudsoftphone.reset

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
internal fun ManageSpaceActivityContentPreview() {
    ManageSpaceActivityContent({}, {})
}
