/*
 * Renders a design-time Compose preview of DebugKeyInput for the Switch value model, with a fixed
 * key and the value set to true.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel

@Composable
@Preview(showBackground = true)
private fun DebugKeyInputSwitchPreview() = Column {
    // The callbacks are empty and the model is a constant, so the switch value stays true whatever
    // is tapped.
    DebugKeyInput(
        key = "key",
        valueModel = DebugKeyModel.Switch(value = true),
        onKeyChanged = {},
        onTextValueChanged = {},
        onSwitchValueChanged = {},
        onGetClicked = {},
        onSaveClicked = {},
    )
}
